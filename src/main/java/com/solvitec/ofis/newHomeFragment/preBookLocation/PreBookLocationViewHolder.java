/*
 * Shows a heading and a horizontal, side-scrolling list of pre-book locations. The constructor
 * sets up the list and the heading once, and bindData supplies the items for each bind.
 */
package com.solvitec.ofis.newHomeFragment.preBookLocation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.RecyclerViewItemDecorator;
import com.solvitec.ofis.homeFragment.GlanceModel;
import com.solvitec.ofis.homeFragment.PreBookLocationAdapter;

import java.util.ArrayList;

public class PreBookLocationViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;

    public PreBookLocationViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerViewItemDecorator(36, 0));
        // Turned off so the inner horizontal list does not pass its scrolling on to an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        TextView tvHeading = itemView.findViewById(R.id.tvLocation);
        // The heading comes from a string resource and is uppercased with the device's default
        // locale before the spacing helper runs on it.
        tvHeading.setText(itemView.getContext().getResources().getString(R.string.txtPreBookLocation).toUpperCase());
        CheckEmptyString.setTextViewSpacing(tvHeading);
    }

    public void bindData(ArrayList<GlanceModel.PreBookLocation> preBookLocations) {
        // A fresh adapter is built on each bind, so a recycled row shows only the list passed in
        // here.
        PreBookLocationAdapter adapter = new PreBookLocationAdapter(preBookLocations, null);
        recyclerView.setAdapter(adapter);
    }
}
