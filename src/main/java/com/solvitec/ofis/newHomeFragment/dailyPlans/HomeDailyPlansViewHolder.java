/*
 * Builds one card per day plan and passes the list to the inherited showCards. Each card holds the
 * plan name, the location name, and the price with its access period, in the order the plans
 * arrive.
 */
package com.solvitec.ofis.newHomeFragment.dailyPlans;

import android.view.View;

import androidx.annotation.NonNull;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.NumberFormatter;
import com.solvitec.ofis.homeFragment.GlanceModel;
import com.solvitec.ofis.newHomeFragment.HomeCardsAdapter;
import com.solvitec.ofis.newHomeFragment.HomeCardsRowViewHolder;

import java.util.ArrayList;

/**
 * The day plans of the spaces: name, location and price for the access period.
 */
public class HomeDailyPlansViewHolder extends HomeCardsRowViewHolder {

    public HomeDailyPlansViewHolder(@NonNull View itemView) {
        super(itemView, R.id.tv_heading, "DAY PASSES");
    }

    public void bindData(ArrayList<GlanceModel.DailyPlans> plans) {
        // One formatter serves the whole bind.
        NumberFormatter numberFormatter = new NumberFormatter();
        ArrayList<HomeCardsAdapter.Card> cards = new ArrayList<>();
        for (GlanceModel.DailyPlans plan : plans) {
            // The price goes through formattedPrice and the period and unit are appended as given.
            // With a period of 1 and a unit "day" the third text is "<price> for 1 day". An empty
            // list gives no cards.
            cards.add(new HomeCardsAdapter.Card(plan.getName(), plan.getLocationName(),
                    numberFormatter.formattedPrice(plan.getPrice()) + " for " + plan.getAccessPeriod() + " " + plan.getAccessPeriodUnit()));
        }
        showCards(cards);
    }
}
