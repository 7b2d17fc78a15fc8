/*
 * Builds one card per booking in the glance and passes the list to the inherited showCards. Each
 * card holds the plan name, then the location name, then a line joining the status and both
 * formatted dates.
 */
package com.solvitec.ofis.newHomeFragment.bookings;

import android.view.View;

import androidx.annotation.NonNull;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.homeFragment.GlanceModel;
import com.solvitec.ofis.newHomeFragment.HomeCardsAdapter;
import com.solvitec.ofis.newHomeFragment.HomeCardsRowViewHolder;

import java.util.ArrayList;

/**
 * The member's own bookings from the glance: plan, location, status and dates.
 */
public class BookingViewHolder extends HomeCardsRowViewHolder {

    public BookingViewHolder(@NonNull View itemView) {
        super(itemView, R.id.tvLocation, "YOUR BOOKINGS");
    }

    public void bindData(ArrayList<GlanceModel.Bookings> bookings) {
        // One converter serves the whole bind instead of one per booking.
        TimeStampConverter timeStampConverter = new TimeStampConverter();
        ArrayList<HomeCardsAdapter.Card> cards = new ArrayList<>();
        for (GlanceModel.Bookings booking : bookings) {
            // Every booking must have a plan and a location, because both are read without a null
            // check. A status "confirmed" yields "confirmed · <start> to <end>", with each date
            // passed through changeDateFormat.
            cards.add(new HomeCardsAdapter.Card(booking.getBookingPlan().getName(), booking.getLocation().getName(),
                    booking.getBooking_status() + " · " + timeStampConverter.changeDateFormat(booking.getStart_date())
                            + " to " + timeStampConverter.changeDateFormat(booking.getEnd_date())));
        }
        showCards(cards);
    }
}
