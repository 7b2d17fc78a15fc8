/*
 * Shows a booking's invited emails and phones as a vertical list, one text row per AttendeesModel,
 * in the order of the list. The adapter stores a reference to the caller's list, not a copy, so a
 * caller that adds or removes attendees must call a notify method afterwards, or the row count and
 * contents drift apart.
 */
package com.solvitec.ofis.myBookings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;

import java.util.List;

/**
 * The invited emails or phones of a booking, one line each. It keeps the caller's list.
 */
public class AttendeesAdapter extends RecyclerView.Adapter<AttendeesAdapter.AttendeeViewHolder> {

    private final List<AttendeesModel> attendees;

    public AttendeesAdapter(List<AttendeesModel> attendees) {
        this.attendees = attendees;
    }

    @NonNull
    @Override
    public AttendeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_attendees_layout, parent, false);
        return new AttendeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendeeViewHolder holder, int position) {
        // A row shows only the attendee's detail string, whether that is an email or a phone.
        holder.tv_detail.setText(attendees.get(position).getDetail());
    }

    @Override
    public int getItemCount() {
        // The row count is read from the caller's list on each call.
        return attendees.size();
    }

    static class AttendeeViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_detail;

        AttendeeViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_detail = itemView.findViewById(R.id.tv_detail);
        }
    }
}
