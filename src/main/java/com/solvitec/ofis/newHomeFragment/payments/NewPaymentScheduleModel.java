/*
 * Gson target for the due payment-schedule response. Its "results" array becomes a list of
 * PaymentResultsModel.
 */
package com.solvitec.ofis.newHomeFragment.payments;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The member's payment-schedule entries that are due, from bookings/schedule/?status=due.
 */
public class NewPaymentScheduleModel {

    /**
     * The field starts as an empty list, so a response without a results key leaves that empty
     * list in place.
     */
    @SerializedName("results")
    private ArrayList<PaymentResultsModel> paymentResultsModelArrayList = new ArrayList<>();

    public ArrayList<PaymentResultsModel> getPaymentResultsModelArrayList() {
        return paymentResultsModelArrayList;
    }
}
