/*
 * Joins the names of the closed locations into one comma-separated line on the home card.
 */
package com.solvitec.ofis.newHomeFragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.homeFragment.GlanceModel;

import java.util.ArrayList;

/**
 * Names the locations that are closed today.
 */
class HolidaysGlanceViewHolder extends RecyclerView.ViewHolder {

    private final TextView tvLocations;

    HolidaysGlanceViewHolder(@NonNull View itemView) {
        super(itemView);
        tvLocations = itemView.findViewById(R.id.tv_locations);
    }

    /**
     * Names keep the order of the list, so "North" then "South" gives "North, South"; an empty
     * list sets empty text.
     */
    void bindData(ArrayList<GlanceModel.ClosedLocations> closedLocations) {
        ArrayList<String> names = new ArrayList<>();
        for (GlanceModel.ClosedLocations location : closedLocations) {
            names.add(location.getName());
        }
        tvLocations.setText(TextUtils.join(", ", names));
    }
}
