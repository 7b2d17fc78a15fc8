package com.solvitec.ofis.bookSeat;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The time slots of the chosen date, each with the units still free. A tap chooses the slot and
 * reports it in a Bundle: SIZE (the number of slots), AVAILABLE_RESOURCES, SELECTED_TIME
 * ("2:30 PM") and 24HOUR_FORMAT_TIME ("14:30:00").
 */
public class PlanTimeAdapter extends RecyclerView.Adapter<ChipViewHolder> {

    /**
     * Told the chosen slot.
     */
    public interface OnTimeSelected {
        void onTimeSelected(Bundle bundle);
    }

    private final ArrayList<TimeModel> timeModelList;
    private final OnTimeSelected listener;
    private int selectedPosition = -1;

    public PlanTimeAdapter(ArrayList<TimeModel> timeModelList, OnTimeSelected listener) {
        this.timeModelList = timeModelList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ChipViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ChipViewHolder holder, int position) {
        TimeModel timeModel = timeModelList.get(position);
        boolean free = !"0".equals(timeModel.getAvailableResource());
        holder.bind(twelveHour(timeModel.getStartTime()), free ? timeModel.getAvailableResource() + " free" : "Full",
                position == selectedPosition, free);
        holder.itemView.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            TimeModel chosen = timeModelList.get(selectedPosition);
            Bundle bundle = new Bundle();
            bundle.putInt("SIZE", timeModelList.size());
            bundle.putString("AVAILABLE_RESOURCES", chosen.getAvailableResource());
            bundle.putString("SELECTED_TIME", twelveHour(chosen.getStartTime()));
            bundle.putString("24HOUR_FORMAT_TIME", chosen.getStartTime());
            listener.onTimeSelected(bundle);
        });
    }

    /**
     * "14:30:00" becomes "2:30 PM"; a time that can't be read is shown as it came.
     */
    private static String twelveHour(String time) {
        try {
            return new SimpleDateFormat("h:mm a", Locale.US).format(new SimpleDateFormat("HH:mm:ss", Locale.US).parse(time));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    @Override
    public int getItemCount() {
        return timeModelList.size();
    }
}
