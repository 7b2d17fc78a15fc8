package com.solvitec.ofis.newHomeFragment.upcomingBookings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The member's own and team bookings that have not started yet, from
 * members/<slug>/combined-upcoming/.
 */
public class UpComingBookings {

    @SerializedName("results")
    private ArrayList<UpComingBookingResult> results = new ArrayList<>();

    public ArrayList<UpComingBookingResult> getResults() {
        return results;
    }
}
