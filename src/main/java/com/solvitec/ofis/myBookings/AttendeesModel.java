package com.solvitec.ofis.myBookings;

/**
 * One invited attendee of a booking: an email address or a phone number.
 */
public class AttendeesModel {

    private String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
