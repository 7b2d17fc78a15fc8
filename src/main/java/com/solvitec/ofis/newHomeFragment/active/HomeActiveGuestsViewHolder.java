/*
 * Wraps a horizontal, page-snapping list of today's guests inside one row of an outer list. The
 * constructor sets up the inner list's layout once. Each bindData call then installs a new
 * ActiveGuestsAdapter for the given list.
 */
package com.solvitec.ofis.newHomeFragment.active;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;

import java.util.ArrayList;

/**
 * Horizontal carousel of the member's guests visiting today, one card per guest.
 */
public class HomeActiveGuestsViewHolder extends RecyclerView.ViewHolder {

    private final RecyclerView recyclerView;

    public HomeActiveGuestsViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        // Nested scrolling is off, so the outer list handles vertical drags.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        // The snap helper makes each fling settle on a single card instead of stopping between
        // two.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
    }

    public void bindData(ArrayList<ActiveGuestsModel> activeGuestsList) {
        // A new adapter on every bind means a recycled row never shows the guests of an earlier
        // bind.
        recyclerView.setAdapter(new ActiveGuestsAdapter(activeGuestsList));
    }
}
