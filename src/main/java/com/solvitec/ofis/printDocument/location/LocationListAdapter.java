/*
 * Binds each LocationListModel of the given list to a row showing its name, and reports a tapped
 * row to the onItemClick listener passed in at construction. Rows are read from the list at bind
 * time, so a caller that changes the list must notify the adapter itself before the rows reflect
 * the change.
 */
package com.solvitec.ofis.printDocument.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;

import java.util.ArrayList;

/**
 * Lists locations by name for the user to pick one. A tap hands the location's name, id and flag
 * to the listener, with a Bundle holding the name and id.
 */
public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationViewHolder> {

    /**
     * Told which location was picked.
     */
    public interface onItemClick {
        void passSelectedItem(Bundle bundle, String locationName, int locationId, int differentiatingFlag);
    }

    private final ArrayList<LocationListModel> locationList;
    private final onItemClick onItemClick;

    /**
     * The list is kept by reference, not copied.
     */
    public LocationListAdapter(ArrayList<LocationListModel> locationList, onItemClick onItemClick) {
        this.locationList = locationList;
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_location_list_model_layout, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        LocationListModel model = locationList.get(position);
        holder.tvLocationName.setText(model.getLocationName());
        // The click listener is set again on every bind and captures this position's model, so a
        // recycled row always reports the location it now shows.
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The keys "NAME" and "ID" are what receivers of the Bundle must read; the same values
            // are also passed as plain arguments.
            bundle.putString("NAME", model.getLocationName());
            bundle.putInt("ID", model.getLocationId());
            onItemClick.passSelectedItem(bundle, model.getLocationName(), model.getLocationId(), model.getDifferentiatingValue());
        });
    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder {

        TextView tvLocationName;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout must contain tv_location_name, or setText in onBindViewHolder fails
            // on a null view.
            tvLocationName = itemView.findViewById(R.id.tv_location_name);
        }
    }
}
