/*
 * Maps a holiday list response through Gson. The results key fills a list of HolidaysResult, and
 * each entry exposes a date, a reason, extra info, a day name and a closed-day flag read from
 * is_holiday_on_closed.
 */
package com.solvitec.ofis.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HolidayModel {

    /**
     * There is no initializer, so the field stays null when the results key is absent.
     */
    @SerializedName("results")
    public ArrayList<HolidaysResult> holidaysResults;

    public ArrayList<HolidaysResult> getHolidaysResults() {
        return holidaysResults;
    }

    public static class HolidaysResult {

        /**
         * Under Gson's default naming, an unannotated field matches the JSON key spelled exactly
         * like the field, so date_of_holiday is read from that key.
         */
        private String date_of_holiday;

        private String reason;
        private String extra_info;
        private String day_name;

        @SerializedName("is_holiday_on_closed")
        private boolean isHolidayOnClosed;

        public String getDate_of_holiday() {
            return date_of_holiday;
        }

        public String getReason() {
            return reason;
        }

        public String getExtra_info() {
            return extra_info;
        }

        public String getDay_name() {
            return day_name;
        }

        public boolean isHolidayOnClosed() {
            return isHolidayOnClosed;
        }
    }
}
