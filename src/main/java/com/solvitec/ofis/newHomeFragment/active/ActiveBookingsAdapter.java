/*
 * Adapter for the horizontal pager of active bookings: each item inflates the active-booking card
 * layout and binds one ActiveBookingModel from the list by position.
 */
package com.solvitec.ofis.newHomeFragment.active;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;

import java.util.ArrayList;

public class ActiveBookingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed in is stored by reference, not copied. It must not be null, because
     * getItemCount calls size() on it.
     */
    private ArrayList<ActiveBookingModel> activeBookingList;

    public ActiveBookingsAdapter(ArrayList<ActiveBookingModel> activeBookingList) {
        this.activeBookingList = activeBookingList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_active_booking_adapter_layout, parent, false);
        return new ActiveBookingViewHolder(view);
    }

    /**
     * The cast always holds, since onCreateViewHolder only ever builds ActiveBookingViewHolder and
     * ignores viewType.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ActiveBookingViewHolder) holder).bindData(activeBookingList.get(position));
    }

    @Override
    public int getItemCount() {
        return activeBookingList.size();
    }
}
