package com.solvitec.ofis.newHomeFragment.payments;

import com.google.gson.annotations.SerializedName;

/**
 * One payment-schedule entry of a booking: the amounts to pay, the day it falls due
 * (date_of_notif, yyyy-MM-dd), the day the member is told in advance, and the booking it is for.
 */
public class PaymentResultsModel {

    @SerializedName("id")
    private int id;

    @SerializedName("amount_due")
    private double amountDue;

    @SerializedName("plan_amount_due")
    private double planAmountDue;

    @SerializedName("additional_amount_due")
    private double additionAmountDue;

    @SerializedName("total_amount_to_pay")
    private double totalAmountToPay;

    @SerializedName("date_of_adv_notif")
    private String dateOfAdvNotif;

    @SerializedName("date_of_notif")
    private String dateOfNotif;

    @SerializedName("booking")
    private BookingInPaymentResults bookingInPaymentResults;

    public int getId() {
        return id;
    }

    public double getAmountDue() {
        return amountDue;
    }

    public double getPlanAmountDue() {
        return planAmountDue;
    }

    public double getAdditionAmountDue() {
        return additionAmountDue;
    }

    public double getTotalAmountToPay() {
        return totalAmountToPay;
    }

    public String getDateOfAdvNotif() {
        return dateOfAdvNotif;
    }

    public String getDateOfNotif() {
        return dateOfNotif;
    }

    public BookingInPaymentResults getBookingInPaymentResults() {
        return bookingInPaymentResults;
    }

    /**
     * The booking an entry belongs to; team_slug is null for the member's own bookings.
     */
    public static class BookingInPaymentResults {

        @SerializedName("name")
        private String name;

        @SerializedName("slug")
        private String slug;

        @SerializedName("team_slug")
        private String team_slug;

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public String getTeam_slug() {
            return team_slug;
        }
    }
}
