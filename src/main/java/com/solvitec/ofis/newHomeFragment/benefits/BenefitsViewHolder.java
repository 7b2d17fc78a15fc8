/*
 * Turns each membership benefit into a card and hands the finished list to the inherited
 * showCards. The hasActiveBookings flag only chooses each card's third text: none, or a notice
 * that the benefit is still closed.
 */
package com.solvitec.ofis.newHomeFragment.benefits;

import android.view.View;

import androidx.annotation.NonNull;

import com.solvitec.ofis.R;
import com.solvitec.ofis.membershipBenefits.Benefits;
import com.solvitec.ofis.newHomeFragment.HomeCardsAdapter;
import com.solvitec.ofis.newHomeFragment.HomeCardsRowViewHolder;

import java.util.ArrayList;

/**
 * The membership benefits; without an active booking each card says that it is not yet open to
 * the member.
 */
public class BenefitsViewHolder extends HomeCardsRowViewHolder {

    public BenefitsViewHolder(@NonNull View itemView) {
        super(itemView, R.id.tv_heading, "MEMBER BENEFITS");
    }

    public void bindData(ArrayList<Benefits> benefits, boolean hasActiveBookings) {
        ArrayList<HomeCardsAdapter.Card> cards = new ArrayList<>();
        // Cards keep the order of the given list, and an empty list yields no cards.
        for (Benefits benefit : benefits) {
            // With hasActiveBookings true the third field is null; with false every card carries
            // the same notice.
            cards.add(new HomeCardsAdapter.Card(benefit.getName(), benefit.getDescription(),
                    hasActiveBookings ? null : "Opens with an active booking"));
        }
        showCards(cards);
    }
}
