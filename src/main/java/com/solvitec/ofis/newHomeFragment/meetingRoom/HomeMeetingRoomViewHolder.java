/*
 * Builds one card per meeting-room plan and passes the list to the inherited showCards. The card
 * format matches the day passes: plan name, location name, and the price with its access period.
 */
package com.solvitec.ofis.newHomeFragment.meetingRoom;

import android.view.View;

import androidx.annotation.NonNull;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.NumberFormatter;
import com.solvitec.ofis.homeFragment.GlanceModel;
import com.solvitec.ofis.newHomeFragment.HomeCardsAdapter;
import com.solvitec.ofis.newHomeFragment.HomeCardsRowViewHolder;

import java.util.ArrayList;

/**
 * The meeting-room plans of the spaces: name, location and price for the access period.
 */
public class HomeMeetingRoomViewHolder extends HomeCardsRowViewHolder {

    public HomeMeetingRoomViewHolder(@NonNull View itemView) {
        super(itemView, R.id.tv_heading, "MEETING ROOMS");
    }

    public void bindData(ArrayList<GlanceModel.MRPlans> plans) {
        // One formatter serves the whole bind.
        NumberFormatter numberFormatter = new NumberFormatter();
        ArrayList<HomeCardsAdapter.Card> cards = new ArrayList<>();
        for (GlanceModel.MRPlans plan : plans) {
            // The price goes through formattedPrice and the period and unit are appended as given.
            // A period of 2 with unit "hours" reads "<price> for 2 hours". Cards keep the order of
            // the plans.
            cards.add(new HomeCardsAdapter.Card(plan.getName(), plan.getLocationName(),
                    numberFormatter.formattedPrice(plan.getPrice()) + " for " + plan.getAccessPeriod() + " " + plan.getAccessPeriodUnit()));
        }
        showCards(cards);
    }
}
