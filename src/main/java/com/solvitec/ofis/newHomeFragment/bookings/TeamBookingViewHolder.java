/*
 * Builds one card per team booking and passes the list to the inherited showCards. Each card holds
 * the team name, then "plan at location", then the seat count, taken in the order the bookings
 * arrive.
 */
package com.solvitec.ofis.newHomeFragment.bookings;

import android.view.View;

import androidx.annotation.NonNull;

import com.solvitec.ofis.R;
import com.solvitec.ofis.homeFragment.GlanceModel;
import com.solvitec.ofis.newHomeFragment.HomeCardsAdapter;
import com.solvitec.ofis.newHomeFragment.HomeCardsRowViewHolder;

import java.util.ArrayList;

/**
 * The bookings of the member's teams: team, plan and location, and how many of the booked seats
 * are assigned to members.
 */
public class TeamBookingViewHolder extends HomeCardsRowViewHolder {

    public TeamBookingViewHolder(@NonNull View itemView) {
        super(itemView, R.id.tvLocation, "TEAM BOOKINGS");
    }

    public void bindData(ArrayList<GlanceModel.TeamBookings> teamBookings) {
        ArrayList<HomeCardsAdapter.Card> cards = new ArrayList<>();
        for (GlanceModel.TeamBookings booking : teamBookings) {
            // The team, plan and location are all read without null checks, so each must be
            // present. With 3 of 5 seats assigned the third text is "3 of 5 seats assigned"; the
            // counts are shown as given, not checked against each other.
            cards.add(new HomeCardsAdapter.Card(booking.getTeam().getName(),
                    booking.getBookingPlan().getName() + " at " + booking.getLocation().getName(),
                    booking.getNum_assigned() + " of " + booking.getTotal_to_assign() + " seats assigned"));
        }
        showCards(cards);
    }
}
