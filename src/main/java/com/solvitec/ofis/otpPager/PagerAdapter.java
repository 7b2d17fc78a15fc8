/*
 * Flattens four optional lists into one list of rows in the constructor, in a fixed order:
 * benefits, locations, events, other benefits. getItemViewType classifies each row. A String is a
 * heading. The very preBookLocations list object is the strip. Anything else is an item.
 * onBindViewHolder branches on the holder type and then on the row's class to fill the view. The
 * rows are built once, so later changes to the given lists do not add or remove rows.
 */
package com.solvitec.ofis.otpPager;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.homeFragment.PreBookLocationAdapter;
import com.solvitec.ofis.membershipBenefits.Benefits;

import java.util.ArrayList;

/**
 * The login screen's list: the membership benefits, the locations open for pre-booking (one
 * horizontal strip), the events and the fixed lines of what the app offers. A section with nothing
 * in it is left out, heading included.
 */
public class PagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These three values link getItemViewType to onCreateViewHolder and must stay distinct.
     */
    private static final int HEADING = 0;
    private static final int ITEM = 1;
    private static final int LOCATIONS = 2;

    /**
     * This list is kept so the strip row can be recognised by identity and handed to the strip's
     * adapter at bind.
     */
    private final ArrayList<PagerModel.PreBookLocation> preBookLocations;
    /**
     * Each row is a heading (String), a benefit, an event, an other benefit, or the locations strip
     * (the list of locations itself).
     */
    private final ArrayList<Object> rows = new ArrayList<>();

    /**
     * Any list may be null or empty, and such a section is skipped. With 2 benefits, 3 locations,
     * no events and 4 other lines there are 10 rows: a heading, 2 benefits, a heading, the strip,
     * a heading and 4 lines.
     */
    public PagerAdapter(ArrayList<Benefits> benefits, ArrayList<PagerModel.PreBookLocation> preBookLocations,
                        ArrayList<PagerModel.Events> events, ArrayList<OtherBenefits> otherBenefits) {
        this.preBookLocations = preBookLocations;
        addSection("Membership benefits", benefits);
        if (preBookLocations != null && !preBookLocations.isEmpty()) {
            rows.add("Pre-book a location");
            // The whole list is added as one row, not its elements, so the strip takes a single
            // position.
            rows.add(preBookLocations);
        }
        addSection("Events", events);
        addSection("With the app you can", otherBenefits);
    }

    /**
     * The wildcard lets one helper add benefits, events and other benefits, each element as its
     * own row after the heading.
     */
    private void addSection(String heading, ArrayList<?> items) {
        if (items != null && !items.isEmpty()) {
            rows.add(heading);
            rows.addAll(items);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        // Headings are checked first. No item class here is a String, so the check is unambiguous.
        if (row instanceof String) {
            return HEADING;
        }
        // The check uses reference equality, so only the very list given to the constructor counts
        // as the strip.
        return row == preBookLocations ? LOCATIONS : ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each view type gets its own layout; every type other than HEADING or LOCATIONS falls
        // through to the item layout.
        if (viewType == HEADING) {
            return new HeadingViewHolder(inflater.inflate(R.layout.adapter_pager_heading_layout, parent, false));
        } else if (viewType == LOCATIONS) {
            return new LocationsViewHolder(inflater.inflate(R.layout.adapter_pager_locations_layout, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.adapter_pager_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // The holder type was fixed by getItemViewType for this same row, so the casts below match
        // the row.
        if (holder instanceof HeadingViewHolder) {
            ((HeadingViewHolder) holder).tvHeading.setText((String) row);
        } else if (holder instanceof LocationsViewHolder) {
            ((LocationsViewHolder) holder).recyclerView.setAdapter(new PreBookLocationAdapter(null, preBookLocations));
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Benefits and events are matched by class, and any other item row is taken as an
            // OtherBenefits.
            if (row instanceof Benefits) {
                Benefits benefit = (Benefits) row;
                itemViewHolder.bind(benefit.getName(), benefit.getDescription(), benefit.getPhoto());
            } else if (row instanceof PagerModel.Events) {
                PagerModel.Events event = (PagerModel.Events) row;
                // For an event the description line is its schedule, passed through
                // convertTimeStamp, and the picture is its banner.
                itemViewHolder.bind(event.getName(), new TimeStampConverter().convertTimeStamp(event.getSchedule()), event.getBanner());
            } else {
                OtherBenefits otherBenefit = (OtherBenefits) row;
                // Binding with a null photo first hides the icon and clears any tint. The block
                // below shows it again only for a real drawable.
                itemViewHolder.bind(otherBenefit.getText(), null, null);
                // A drawable of 0 means no icon, so it stays hidden. A colour "FF0000" becomes
                // "#FF0000" for parseColor, which throws IllegalArgumentException on text it
                // cannot read.
                if (otherBenefit.getDrawable() != 0) {
                    itemViewHolder.ivIcon.setVisibility(View.VISIBLE);
                    itemViewHolder.ivIcon.setImageResource(otherBenefit.getDrawable());
                    itemViewHolder.ivIcon.setColorFilter(Color.parseColor("#" + otherBenefit.getColor()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class HeadingViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeading;

        HeadingViewHolder(View itemView) {
            super(itemView);
            tvHeading = itemView.findViewById(R.id.tv_heading);
        }
    }

    static class LocationsViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        LocationsViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // The horizontal layout manager is set once per holder; the adapter is set again on
            // every bind.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvDescription;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
        }

        /**
         * A missing description or picture hides its view.
         */
        void bind(String title, String description, String photo) {
            tvTitle.setText(title);
            tvDescription.setText(description);
            // A null or empty description hides its view.
            tvDescription.setVisibility(description == null || description.isEmpty() ? View.GONE : View.VISIBLE);
            // Clearing the tint matters when this holder last showed a tinted icon and is now
            // reused for a photo.
            ivIcon.clearColorFilter();
            // The text "null" counts as no picture, just like a null or empty string.
            if (photo == null || photo.isEmpty() || photo.equals("null")) {
                ivIcon.setVisibility(View.GONE);
            } else {
                ivIcon.setVisibility(View.VISIBLE);
                // Glide loads the picture asynchronously into the icon view.
                Glide.with(itemView.getContext()).load(photo).into(ivIcon);
            }
        }
    }
}
