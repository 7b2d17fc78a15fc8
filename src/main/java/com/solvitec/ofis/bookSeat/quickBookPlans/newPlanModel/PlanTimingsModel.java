package com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A plan's hours on one weekday ("Monday"): whether it is open, and its open and close times
 * ("HH:mm:ss").
 */
public class PlanTimingsModel implements Serializable {
    @SerializedName("day")
    private String day;
    @SerializedName("is_open_on_day")
    private boolean openToday;
    @SerializedName("open_time")
    private String openTime;
    @SerializedName("close_time")
    private String closeTime;

    public String getDay() {
        return day;
    }

    public boolean isOpenToday() {
        return openToday;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }
}
