package com.solvitec.ofis.bookSeat;

/**
 * One day of the quick booking date strip: its label ("May 03"), its weekday ("Friday") and the
 * date sent to the server ("2024-05-03").
 */
public class DateModel {
    private String date, days, fullFormatDate;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getFullFormatDate() {
        return fullFormatDate;
    }

    public void setFullFormatDate(String fullFormatDate) {
        this.fullFormatDate = fullFormatDate;
    }
}
