package com.solvitec.ofis.paymentSchedule;

import java.io.Serializable;

/**
 * One entry of a booking's payment schedule as a payment row shows it and PayNowActivity pays it.
 * Amounts are in rupees. planAmountDue is the least that may be paid now, amountDue what the entry
 * asks for, and totalAmountToPay the most that may be paid (the rest of the booking's schedule).
 * The dates are "yyyy-MM-dd". source names the list the row came from: "GLANCE" (home),
 * "MEMBER_BOOKING" or "TEAM_BOOKING" (a booking's own screen); it picks where the payment is sent.
 */
public class PaymentScheduleModel implements Serializable {

    private String id;
    private double amountDue;
    private double planAmountDue;
    private double additionalAmountDue;
    private double totalAmountToPay;
    private String dateOfAdvanceNotif;
    private String dateOfNotif;
    private String source;
    private String bookingName;
    private String bookingSlug;
    private String teamSlug;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(double amountDue) {
        this.amountDue = amountDue;
    }

    public double getPlanAmountDue() {
        return planAmountDue;
    }

    public void setPlanAmountDue(double planAmountDue) {
        this.planAmountDue = planAmountDue;
    }

    public double getAdditionalAmountDue() {
        return additionalAmountDue;
    }

    public void setAdditionalAmountDue(double additionalAmountDue) {
        this.additionalAmountDue = additionalAmountDue;
    }

    public double getTotalAmountToPay() {
        return totalAmountToPay;
    }

    public void setTotalAmountToPay(double totalAmountToPay) {
        this.totalAmountToPay = totalAmountToPay;
    }

    /**
     * The date by which amountDue is to be paid.
     */
    public String getDateOfAdvanceNotif() {
        return dateOfAdvanceNotif;
    }

    public void setDateOfAdvanceNotif(String dateOfAdvanceNotif) {
        this.dateOfAdvanceNotif = dateOfAdvanceNotif;
    }

    /**
     * The date by which the additional amount is to be paid.
     */
    public String getDateOfNotif() {
        return dateOfNotif;
    }

    public void setDateOfNotif(String dateOfNotif) {
        this.dateOfNotif = dateOfNotif;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBookingName() {
        return bookingName;
    }

    public void setBookingName(String bookingName) {
        this.bookingName = bookingName;
    }

    public String getBookingSlug() {
        return bookingSlug;
    }

    public void setBookingSlug(String bookingSlug) {
        this.bookingSlug = bookingSlug;
    }

    /**
     * The team of a team booking; null for a member's own booking.
     */
    public String getTeamSlug() {
        return teamSlug;
    }

    public void setTeamSlug(String teamSlug) {
        this.teamSlug = teamSlug;
    }
}
