/*
 * Binds each location to a recycled row, filling the texts, the first photo and a click handler
 * from that one location. Because rows are reused, every branch sets both the shown and the hidden
 * state of the views it touches, so nothing from a row's earlier location lingers. The tap hands
 * raw values to the detail screen.
 */
package com.solvitec.ofis.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.location.LocationDetailActivity;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.LoadImage;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.model.LocModel;

import java.util.ArrayList;

/**
 * Rows of the all-locations list: photo, name, address, whether it is open today and the date
 * bookings start from. A tap opens the location's page with NAME, SLUG and BOOKING_DATE in the
 * "BUNDLE" extra.
 */
public class AllLocationAdapter extends RecyclerView.Adapter<AllLocationAdapter.LocationViewHolder> {

    private final ArrayList<LocModel.Results> locationList;

    public AllLocationAdapter(ArrayList<LocModel.Results> locationList) {
        this.locationList = locationList;
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LocationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_all_location_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        LocModel.Results location = locationList.get(position);
        holder.tvName.setText(location.getName());
        // A location without an address object gets an empty line instead of the text left from
        // the row's earlier use.
        holder.tvAddress.setText(location.getAddress() == null ? "" : location.getAddress().getFull_address());
        holder.tvOpenToday.setText(location.isOpen_today() ? "Open today" : "Closed today");
        // When checkString gives "null" for the booking start, the line is hidden; otherwise a
        // "yyyy-MM-dd" date such as "2024-05-01" shows as "Booking starts from: 01-May-2024", and
        // a date that can't be read appears as it came.
        if (CheckEmptyString.checkString(location.getStart_booking_from()).equals("null")) {
            holder.tvBookingStartFrom.setVisibility(View.GONE);
        } else {
            holder.tvBookingStartFrom.setVisibility(View.VISIBLE);
            holder.tvBookingStartFrom.setText("Booking starts from: " + new TimeStampConverter().changeFormat(location.getStart_booking_from(), "dd-MMM-yyyy"));
        }
        // Only the first photo is shown; a null or empty photo list falls back to the placeholder,
        // which also clears any image a reused row still holds.
        if (location.getPhotoArrayList() != null && !location.getPhotoArrayList().isEmpty()) {
            LoadImage.loadImageView(holder.ivLocation, location.getPhotoArrayList().get(0).getUrl(), holder.itemView.getContext());
        } else {
            holder.ivLocation.setImageResource(R.drawable.solvitec_placeholder);
        }
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("NAME", location.getName());
            bundle.putString("SLUG", location.getSlug());
            // BOOKING_DATE carries the raw server date, not the formatted text shown in the row.
            bundle.putString("BOOKING_DATE", location.getStart_booking_from());
            // The row's own context starts the detail screen, so the adapter needs no context of
            // its own.
            v.getContext().startActivity(new Intent(v.getContext(), LocationDetailActivity.class).putExtra("BUNDLE", bundle));
        });
    }

    @Override
    public int getItemCount() {
        return locationList.size();
    }

    static class LocationViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivLocation;
        final TextView tvName, tvAddress, tvOpenToday, tvBookingStartFrom;

        LocationViewHolder(View view) {
            super(view);
            ivLocation = view.findViewById(R.id.iv_location);
            tvName = view.findViewById(R.id.tv_location_name);
            tvAddress = view.findViewById(R.id.tv_location_address);
            tvOpenToday = view.findViewById(R.id.tv_open_today);
            tvBookingStartFrom = view.findViewById(R.id.tv_booking_start_from);
        }
    }
}
