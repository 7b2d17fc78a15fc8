package com.solvitec.ofis.bookSeat;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

/**
 * The date strip of the quick booking screen. A date is open when the plan is open on its weekday
 * and it is not one of the location's holidays. A tap chooses the date and reports it with "open",
 * "closed" or "holiday" and the plan's close time that day.
 */
public class PlanDatesAdapter extends RecyclerView.Adapter<ChipViewHolder> {

    /**
     * Told the chosen date ("yyyy-MM-dd"), whether it is "open", and the close time ("HH:mm:ss").
     */
    public interface OnDateSelected {
        void onDateSelected(String fullFormatDate, String todayOpen, String closeTime);
    }

    private final List<DateModel> dateModelList;
    private final HashMap<String, String[]> dayTimingMap;
    private final List<String> holidaysList;
    private final OnDateSelected listener;
    private int selectedPosition = -1;

    /**
     * dayTimingMap maps a weekday ("Monday") to {open "true"/"false", open time, close time}; a
     * weekday it does not name counts as open.
     */
    public PlanDatesAdapter(List<DateModel> dateModelList, HashMap<String, String[]> dayTimingMap, List<String> holidaysList, OnDateSelected listener) {
        this.dateModelList = dateModelList;
        this.dayTimingMap = dayTimingMap;
        this.holidaysList = holidaysList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ChipViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ChipViewHolder holder, int position) {
        DateModel dateModel = dateModelList.get(position);
        String status = status(dateModel);
        String day = dateModel.getDays().substring(0, 3);
        holder.bind(day + "\n" + dateModel.getDate(), status.equals("open") ? "" : status.equals("holiday") ? "Holiday" : "Closed",
                position == selectedPosition, status.equals("open"));
        holder.itemView.setOnClickListener(v -> {
            int chosen = holder.getAdapterPosition();
            selectedPosition = chosen;
            notifyDataSetChanged();
            DateModel chosenDate = dateModelList.get(chosen);
            String[] timing = dayTimingMap.get(chosenDate.getDays());
            listener.onDateSelected(chosenDate.getFullFormatDate(), status(chosenDate), timing == null ? null : timing[2]);
        });
    }

    private String status(DateModel dateModel) {
        if (holidaysList.contains(dateModel.getFullFormatDate())) {
            return "holiday";
        }
        String[] timing = dayTimingMap.get(dateModel.getDays());
        return timing == null || "true".equals(timing[0]) ? "open" : "closed";
    }

    @Override
    public int getItemCount() {
        return dateModelList.size();
    }
}
