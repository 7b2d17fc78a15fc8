/*
 * Hosts the horizontal, page-by-page list of active bookings on the home screen and adds a dots
 * indicator when there is more than one booking. The layout manager, snap helper and decoration
 * are set up once in the constructor. Each bind swaps in a new ActiveBookingsAdapter over the
 * given list, which must not be null since its size is read first.
 */
package com.solvitec.ofis.newHomeFragment.active;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.TenantSettings;

import java.util.ArrayList;

public class HomeActiveBookingsViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView recyclerView;
    private int dotColor;
    private DotsIndicatorDecoration dotsDecoration;

    public HomeActiveBookingsViewHolder(@NonNull View itemView) {
        super(itemView);

        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        // Fixed size tells the RecyclerView that adapter content changes don't alter its own
        // dimensions, so it can skip relayout of itself on those changes.
        recyclerView.setHasFixedSize(true);

        TenantSettings tenantSettings = new TenantSettings(itemView.getContext());
        String color = tenantSettings.color();

        // The dots take the tenant colour, or black when the helper yields "null", and the same
        // colour is passed for both colour arguments.
        dotColor = CheckEmptyString.checkString(color).equals("null") ? (Color.BLACK) : (Color.parseColor(color));
        dotsDecoration = new DotsIndicatorDecoration(12, 48, 30, dotColor, dotColor);

        // PagerSnapHelper makes each fling settle on a single booking, like a pager.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    public void bindData(ArrayList<ActiveBookingModel> activeBookingList) {

        // Dots are only shown when there is more than one booking to page through. The one
        // decoration of this holder is added once, however often it is bound, and removed again.
        if (activeBookingList.size() > 1) {
            // The guard checks the total decoration count, so it adds the dots only while the list
            // has no decoration at all.
            if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(dotsDecoration);
        } else
            recyclerView.removeItemDecoration(dotsDecoration);

        ActiveBookingsAdapter activeBookingsAdapter = new ActiveBookingsAdapter(activeBookingList);
        recyclerView.setAdapter(activeBookingsAdapter);
    }
}
