/*
 * Turns the upcoming bookings into cards and passes them to the inherited showCards. An entry with
 * no slug becomes a card with only a title. Any other entry gets a title naming the resource type
 * and any team, the location, and the start date with an optional time. The protected constructor
 * lets a subclass reuse this binding under its own heading.
 */
package com.solvitec.ofis.newHomeFragment.upcomingBookings;

import android.view.View;

import androidx.annotation.NonNull;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.newHomeFragment.HomeCardsAdapter;
import com.solvitec.ofis.newHomeFragment.HomeCardsRowViewHolder;

import java.util.ArrayList;

/**
 * The member's upcoming bookings, one card each: what is booked (and for which team), where and
 * when. The closing entry that carries only a team name ("No More Bookings") shows that name alone.
 */
public class UpComingsViewHolder extends HomeCardsRowViewHolder {

    public UpComingsViewHolder(@NonNull View itemView) {
        this(itemView, "UPCOMING BOOKINGS");
    }

    /**
     * Subclasses supply their own heading; the public constructor passes "UPCOMING BOOKINGS".
     */
    protected UpComingsViewHolder(@NonNull View itemView, String heading) {
        super(itemView, R.id.tvLocation, heading);
    }

    public void bindData(ArrayList<UpComingBookingResult> upComingBookingList) {
        TimeStampConverter timeStampConverter = new TimeStampConverter();
        ArrayList<HomeCardsAdapter.Card> cards = new ArrayList<>();
        for (UpComingBookingResult booking : upComingBookingList) {
            // A null slug marks the closing entry. Its resource type and location are never read,
            // so they may be missing.
            if (booking.getSlug() == null) {
                cards.add(new HomeCardsAdapter.Card(booking.getTeamName(), null, null));
                continue;
            }
            // The resource type "Desk" with teamName "Design" gives "Desk for Design", and an own
            // booking gives just "Desk". Regular entries must have a resource type and a location.
            String title = booking.getResourceType().getName();
            if (booking.getTeamName() != null) {
                title += " for " + booking.getTeamName();
            }
            // A start time "10:00" gives "<date>, 10:00", and a null time leaves the formatted
            // date alone.
            String when = timeStampConverter.changeDateFormat(booking.getStartDate())
                    + (booking.getStartTime() != null ? ", " + booking.getStartTime() : "");
            cards.add(new HomeCardsAdapter.Card(title, booking.getLocation().getName(), when));
        }
        showCards(cards);
    }
}
