package com.solvitec.ofis.utils;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.bookSeat.ChipViewHolder;
import com.solvitec.ofis.model.TeamModelInBookingsPage;

import java.util.ArrayList;

/**
 * The member's teams on the quick booking screen, one of them chosen. The chosen team is the one
 * the booking is made for: it is reported when its card is first shown, and a tap on another card
 * chooses and reports that one.
 */
public class TeamsAdapterInBookings extends RecyclerView.Adapter<ChipViewHolder> {

    /**
     * Told the chosen team.
     */
    public interface OnItemCardClickListener {
        void onCardClicked(TeamModelInBookingsPage teamModel);
    }

    private final ArrayList<TeamModelInBookingsPage> teamList;
    private final OnItemCardClickListener listener;
    private int selectedPosition;
    private boolean reported;

    public TeamsAdapterInBookings(int selectedPosition, ArrayList<TeamModelInBookingsPage> teamList, OnItemCardClickListener listener) {
        this.selectedPosition = selectedPosition;
        this.teamList = teamList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ChipViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ChipViewHolder holder, int position) {
        TeamModelInBookingsPage team = teamList.get(position);
        holder.bind(team.getName(), team.getTeamCode(), position == selectedPosition, true);
        if (position == selectedPosition && !reported) {
            reported = true;
            listener.onCardClicked(team);
        }
        holder.itemView.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.onCardClicked(teamList.get(selectedPosition));
        });
    }

    @Override
    public int getItemCount() {
        return teamList.size();
    }
}
