/*
 * Builds one card per coming event and passes the list to the inherited showCards. Each card holds
 * the event name, the location name when there is one, and the schedule turned into readable text
 * by the converter.
 */
package com.solvitec.ofis.newHomeFragment.events;

import android.view.View;

import androidx.annotation.NonNull;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.homeFragment.GlanceModel;
import com.solvitec.ofis.newHomeFragment.HomeCardsAdapter;
import com.solvitec.ofis.newHomeFragment.HomeCardsRowViewHolder;

import java.util.ArrayList;

/**
 * The coming events: name, location and when.
 */
public class EventsViewHolder extends HomeCardsRowViewHolder {

    public EventsViewHolder(@NonNull View itemView) {
        super(itemView, R.id.tvLocation, "EVENTS");
    }

    public void bindData(ArrayList<GlanceModel.Events> events) {
        // One converter serves the whole bind.
        TimeStampConverter timeStampConverter = new TimeStampConverter();
        ArrayList<HomeCardsAdapter.Card> cards = new ArrayList<>();
        for (GlanceModel.Events event : events) {
            // An event without a location gets null as its second text instead of failing on
            // getName. The schedule goes through convertTimeStamp, while the booking rows use
            // changeDateFormat instead.
            cards.add(new HomeCardsAdapter.Card(event.getName(), event.getLocation() != null ? event.getLocation().getName() : null,
                    timeStampConverter.convertTimeStamp(event.getSchedule())));
        }
        showCards(cards);
    }
}
