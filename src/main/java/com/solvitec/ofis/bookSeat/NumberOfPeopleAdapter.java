package com.solvitec.ofis.bookSeat;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The number of people to book for, 1 up to what the plan's resources seat. The first is chosen
 * from the start; a choice is reported as the number.
 */
public class NumberOfPeopleAdapter extends RecyclerView.Adapter<ChipViewHolder> {

    /**
     * Told the chosen number of people.
     */
    public interface OnPeopleSelected {
        void onPeopleSelected(int selectedNumber);
    }

    private final List<PeopleModel> peopleModelList;
    private final OnPeopleSelected listener;
    private int selectedPosition = 0;

    public NumberOfPeopleAdapter(List<PeopleModel> peopleModelList, OnPeopleSelected listener) {
        this.peopleModelList = peopleModelList;
        this.listener = listener;
        if (!peopleModelList.isEmpty()) {
            listener.onPeopleSelected(peopleModelList.get(0).getNumber());
        }
    }

    @NonNull
    @Override
    public ChipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ChipViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ChipViewHolder holder, int position) {
        int number = peopleModelList.get(position).getNumber();
        holder.bind(String.valueOf(number), number == 1 ? "person" : "people", position == selectedPosition, true);
        holder.itemView.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.onPeopleSelected(peopleModelList.get(selectedPosition).getNumber());
        });
    }

    @Override
    public int getItemCount() {
        return peopleModelList.size();
    }
}
