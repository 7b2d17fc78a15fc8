/*
 * Feeds a RecyclerView of QuickLinksModel items, drawing them either as home quick-link tiles or
 * as social-profile link rows. The first item decides the layout for the whole list.
 * getItemViewType returns the same type for every position, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder casts to that holder and hands it the model and
 * the click callback. Only social rows also receive the bundle given to the constructor.
 */
package com.solvitec.ofis.newHomeFragment.quickLinks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.memberAtAGlance.QuickLinksModel;
import com.solvitec.ofis.printDocument.OnItemsClicked;
import com.solvitec.ofis.profile.SocialProfileViewHolder;

import java.util.ArrayList;

public class HomeQuickLinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * There are only two view types, and getItemViewType returns one of these two values and
     * nothing else.
     */
    public static final int HOME_QUICK_LINKS = 0;
    private static final int SOCIAL_LINKS = 1;

    private ArrayList<QuickLinksModel> quickLinksModelArrayList;
    private OnItemsClicked<QuickLinksModel> onItemsClicked;
    private boolean hasAttachedToLinks;
    private Bundle bundle;

    public HomeQuickLinksAdapter(boolean hasAttachedToLinks, Bundle bundle, ArrayList<QuickLinksModel> quickLinksModelArrayList, OnItemsClicked<QuickLinksModel> onItemsClicked) {
        this.quickLinksModelArrayList = quickLinksModelArrayList;
        this.onItemsClicked = onItemsClicked;
        this.hasAttachedToLinks = hasAttachedToLinks;
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cases below cover both values getItemViewType can return, so holder is always set
        // before it is returned.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HOME_QUICK_LINKS: {
                holder = new QuickLinksViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_quick_links_adapter_layout, parent, false));
                break;
            }
            case SOCIAL_LINKS: {
                holder = new SocialProfileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_profile_social_links, parent, false));
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final QuickLinksModel quickLinksModel = quickLinksModelArrayList.get(position);
        // The type is computed again here instead of being read from the holder. It does not
        // depend on position, so it always matches the holder created for this list.
        switch (getItemViewType(position)) {
            case HOME_QUICK_LINKS: {
                QuickLinksViewHolder quickLinksViewHolder = (QuickLinksViewHolder) holder;
                quickLinksViewHolder.bindData(quickLinksModel, onItemsClicked);
                break;
            }
            case SOCIAL_LINKS: {
                SocialProfileViewHolder socialLinksViewHolder = (SocialProfileViewHolder) holder;
                socialLinksViewHolder.bindData(quickLinksModel, onItemsClicked, bundle);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return quickLinksModelArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored. If the first item's photo field equals "HOME" exactly, every row is
        // a quick-link tile; any other value makes every row a social link. An empty list reports
        // zero items, so RecyclerView never asks for a type.
        return quickLinksModelArrayList.get(0).getPhoto().equals("HOME") ? HOME_QUICK_LINKS : SOCIAL_LINKS;
    }
}
