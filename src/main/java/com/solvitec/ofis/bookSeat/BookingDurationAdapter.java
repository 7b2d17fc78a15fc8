package com.solvitec.ofis.bookSeat;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The booking durations offered for the plan, each a multiple of its access period ("2 Hours",
 * "4 Hours", ...). The first is chosen from the start. A choice is reported as the multiple ("1",
 * "2", ...), with a Bundle holding the DURATION shown.
 */
public class BookingDurationAdapter extends RecyclerView.Adapter<ChipViewHolder> {

    /**
     * Told the chosen multiple of the access period.
     */
    public interface OnDurationSelected {
        void onDurationSelected(String periodMultiple, Bundle bundle);
    }

    private final ArrayList<PlanModel> durationList;
    private final OnDurationSelected listener;
    private int selectedPosition = 0;

    public BookingDurationAdapter(ArrayList<PlanModel> durationList, OnDurationSelected listener) {
        this.durationList = durationList;
        this.listener = listener;
        if (!durationList.isEmpty()) {
            report(0);
        }
    }

    @NonNull
    @Override
    public ChipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ChipViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ChipViewHolder holder, int position) {
        PlanModel duration = durationList.get(position);
        holder.bind(duration.getName(), duration.getImage(), position == selectedPosition, true);
        holder.itemView.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            report(selectedPosition);
        });
    }

    private void report(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("DURATION", durationList.get(position).getName() + " " + durationList.get(position).getImage());
        listener.onDurationSelected(String.valueOf(position + 1), bundle);
    }

    @Override
    public int getItemCount() {
        return durationList.size();
    }
}
