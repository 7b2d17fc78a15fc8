/*
 * Each member row is built once by onCreateViewHolder, whose PeopleViewHolder looks up the photo,
 * name and profession views a single time, and is refilled by onBindViewHolder for whatever
 * position it is shown at. The rows come from memberModelArrayList, which setFilter replaces with
 * a new list before redrawing everything.
 */
package com.solvitec.ofis.boardRoomFragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.solvitec.ofis.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * The member picker's rows: photo (or the name's initial), name and profession. A tapped row hands
 * the member's slug, name and id to the listener.
 */
public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.PeopleViewHolder> {

    /**
     * Not final because setFilter swaps in a new list; until then it is the very list the caller
     * passed in, so the caller's changes show up on the next redraw.
     */
    private ArrayList<MemberModel> memberModelArrayList;
    private final OnItemViewClickListener listener;

    /**
     * Told which member was tapped.
     */
    public interface OnItemViewClickListener {
        void onItemClickListenerInAdapter(String slug, String username, int id);
    }

    public PeopleAdapter(ArrayList<MemberModel> list, OnItemViewClickListener listener) {
        this.memberModelArrayList = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PeopleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_people_row, parent, false);
        return new PeopleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PeopleViewHolder holder, int position) {
        MemberModel member = memberModelArrayList.get(position);
        // The photo must not be null, since "" is the only no-photo case checked. The fallback
        // also needs a name of at least one character for substring(0, 1).
        if (member.getPhoto().isEmpty()) {
            int[] colorArray = holder.itemView.getResources().getIntArray(R.array.colorArray);
            // A new colour is drawn on every bind, so the same member's initial can change colour
            // when the row is rebound after scrolling.
            int color = colorArray[new Random().nextInt(colorArray.length)];
            holder.ivPhoto.setImageDrawable(TextDrawable.builder().round()
                    .build(member.getName().substring(0, 1).toUpperCase(), color));
        } else {
            Glide.with(holder.itemView.getContext()).load(member.getPhoto()).into(holder.ivPhoto);
        }
        holder.tvName.setText(member.getName());
        holder.tvProfession.setText(member.getProfession());
        // The lambda holds this bind's member, and each bind replaces the click listener, so a
        // recycled row always reports the member it now shows.
        holder.itemView.setOnClickListener(v ->
                listener.onItemClickListenerInAdapter(member.getSlug(), member.getName(), member.getId()));
    }

    @Override
    public int getItemCount() {
        return memberModelArrayList.size();
    }

    /**
     * Shows a copy of the given members in place of the current rows.
     */
    public void setFilter(ArrayList<MemberModel> filterList) {
        // A new list is built so that later edits to filterList do not change the rows.
        // notifyDataSetChanged then redraws every row.
        memberModelArrayList = new ArrayList<>();
        memberModelArrayList.addAll(filterList);
        notifyDataSetChanged();
    }

    static class PeopleViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvName, tvProfession;

        PeopleViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvProfession = itemView.findViewById(R.id.tv_profession);
        }
    }
}
