/*
 * A home row holder: the constructor sets up the heading and a horizontal list once, and showCards
 * puts in a new HomeCardsAdapter each time the row is bound.
 */
package com.solvitec.ofis.newHomeFragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.RecyclerViewItemDecorator;

import java.util.ArrayList;

/**
 * A home row that shows a heading over a sideways strip of cards (R.id.recyclerView).
 */
public class HomeCardsRowViewHolder extends RecyclerView.ViewHolder {

    private final RecyclerView recyclerView;

    /**
     * headingId names the TextView that holds the heading, so rows with different layouts can
     * share this holder.
     */
    public HomeCardsRowViewHolder(@NonNull View itemView, int headingId, String heading) {
        super(itemView);
        TextView tvHeading = itemView.findViewById(headingId);
        tvHeading.setText(heading);
        CheckEmptyString.setTextViewSpacing(tvHeading);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The decoration is added only once, here; adding it on each bind would stack another
        // decoration every time.
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(24, 0));
        recyclerView.setNestedScrollingEnabled(false);
    }

    protected void showCards(ArrayList<HomeCardsAdapter.Card> cards) {
        // A new adapter replaces the old one, so the strip shows exactly the cards given.
        recyclerView.setAdapter(new HomeCardsAdapter(cards));
    }
}
