package com.solvitec.ofis.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the server's dates ("2024-05-01") and timestamps ("2024-05-01T10:30:00.123+05:30",
 * "...Z") into the texts shown on screen, in the device's time zone.
 */
public class TimeStampConverter {

    /**
     * "2024-05-01T10:30:00+05:30" becomes "01 May 2024, 10:30 AM".
     */
    public String convertTimeStamp(String timestamp) {
        return format(parseTimestamp(timestamp), "dd MMM yyyy, hh:mm a", timestamp);
    }

    /**
     * The date part of a timestamp, "01 May 2024".
     */
    public String convertTimeToDate(String timestamp) {
        return format(parseTimestamp(timestamp), "dd MMM yyyy", timestamp);
    }

    /**
     * The time part of a timestamp, "10:30 AM".
     */
    public String convertTimeToTimeOfDay(String timestamp) {
        return format(parseTimestamp(timestamp), "hh:mm a", timestamp);
    }

    /**
     * A "yyyy-MM-dd" date in another pattern, for example "dd-MMM-yyyy".
     */
    public String changeFormat(String date, String outputPattern) {
        return format(parse(date, "yyyy-MM-dd"), outputPattern, date);
    }

    /**
     * A "yyyy-MM-dd" date as "01 May 2024".
     */
    public String changeDateFormat(String date) {
        return changeFormat(date, "dd MMM yyyy");
    }

    /**
     * 150 minutes become "2 hrs 30 mins"; whole hours and short periods drop the empty part.
     */
    public String minToHours(int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return rest + " mins";
        }
        return rest == 0 ? hours + " hrs" : hours + " hrs " + rest + " mins";
    }

    /**
     * Drops the fraction of a second and writes the zone as "+0530", so one pattern reads every
     * form the server sends. A timestamp without a zone is read in the device's zone.
     */
    private Date parseTimestamp(String timestamp) {
        if (timestamp == null) {
            return null;
        }
        String text = timestamp.trim().replaceAll("\\.\\d+", "").replaceAll("Z$", "+0000");
        text = text.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        Date date = parse(text, "yyyy-MM-dd'T'HH:mm:ssZ");
        return date != null ? date : parse(text, "yyyy-MM-dd'T'HH:mm:ss");
    }

    private Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
            simpleDateFormat.setLenient(false);
            return simpleDateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A value that can't be read is shown as it came.
     */
    private String format(Date date, String pattern, String original) {
        return date == null ? original : new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }
}
