package com.solvitec.ofis.invitedGuest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;

import java.util.ArrayList;

/**
 * Lists the guests the member has invited, one row each with the name and the email (or the phone
 * number when there is no email). A tap on a row hands that guest to the listener.
 */
public class InvitedGuestAdapter extends RecyclerView.Adapter<InvitedGuestAdapter.InvitedGuestViewHolder> {

    /**
     * Told which guest's row was tapped.
     */
    public interface OnAdapterItemClickListener {
        void onItemClicked(InvitedGuestModel.results guest);
    }

    private final ArrayList<InvitedGuestModel.results> guestList;
    private final OnAdapterItemClickListener onAdapterItemClickListener;

    public InvitedGuestAdapter(ArrayList<InvitedGuestModel.results> guestList, OnAdapterItemClickListener onAdapterItemClickListener) {
        this.guestList = guestList;
        this.onAdapterItemClickListener = onAdapterItemClickListener;
    }

    @NonNull
    @Override
    public InvitedGuestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_invited_guest_layout, parent, false);
        return new InvitedGuestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvitedGuestViewHolder holder, int position) {
        InvitedGuestModel.results guest = guestList.get(position);
        holder.tvGuestName.setText(guest.getName());
        // The same rule as the guest's history screen: an empty email gives way to the phone.
        holder.tvGuestEmail.setText("".equals(guest.getEmail()) ? guest.getMobile() : guest.getEmail());
        holder.itemView.setOnClickListener(v -> onAdapterItemClickListener.onItemClicked(guest));
    }

    @Override
    public int getItemCount() {
        return guestList.size();
    }

    public static class InvitedGuestViewHolder extends RecyclerView.ViewHolder {

        TextView tvGuestName;
        TextView tvGuestEmail;

        public InvitedGuestViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGuestName = itemView.findViewById(R.id.tv_guest_name);
            tvGuestEmail = itemView.findViewById(R.id.tv_guest_email);
        }
    }
}
