/*
 * Adapter for the list of active guests: each item inflates the active-guest card layout and binds
 * one ActiveGuestsModel by position.
 */
package com.solvitec.ofis.newHomeFragment.active;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;

import java.util.ArrayList;

public class ActiveGuestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, not copied. A null list would fail in getItemCount, and later changes
     * to the list show only after the adapter is notified.
     */
    private ArrayList<ActiveGuestsModel> activeGuestList;

    public ActiveGuestsAdapter(ArrayList<ActiveGuestsModel> activeGuestList) {
        this.activeGuestList = activeGuestList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_active_guest_adapter_layout, parent, false);
        return new ActiveGuestViewHolder(view);
    }

    /**
     * The cast is sound because the only view type this adapter creates is ActiveGuestViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ActiveGuestViewHolder) holder).bindData(activeGuestList.get(position));
    }

    @Override
    public int getItemCount() {
        return activeGuestList.size();
    }
}
