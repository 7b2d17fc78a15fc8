/*
 * Shows pre-bookable locations in a RecyclerView, in one of two modes fixed at construction. When
 * the pager list is null, rows use the glance layout and GlanceModel entries, showing the full
 * address, a formatted booking start and a tap that opens LocationDetailActivity. Otherwise rows
 * use the pager layout and PagerModel entries, with white text, a combined address, no description
 * and an image sized from the screen. Both holders pick the image the same way: the item photo,
 * then a session-stored placeholder URL, then a bundled drawable.
 */
package com.solvitec.ofis.homeFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.location.LocationDetailActivity;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.otpPager.PagerModel;
import com.solvitec.ofis.sharedPrefreces.AppDomainSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class PreBookLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The mode is decided by pagerLocationList alone. When it is non-null, locationArrayList is
     * never read.
     */
    private ArrayList<GlanceModel.PreBookLocation> locationArrayList;
    private ArrayList<PagerModel.PreBookLocation> pagerLocationList;


    /**
     * Stores both references without copying, so later changes to either list show up only after
     * the caller notifies the adapter. For glance mode, pass null as the pager list and a non-null
     * location list.
     */
    public PreBookLocationAdapter(ArrayList<GlanceModel.PreBookLocation> locationArrayList,
                                  ArrayList<PagerModel.PreBookLocation> pagerLocationList) {
        this.locationArrayList = locationArrayList;
        this.pagerLocationList = pagerLocationList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so every row has the same view type and the holder
        // class depends only on the constructor's mode.
        if (pagerLocationList == null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_location_layout, parent, false);
            return new LocationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pager_location_layout, parent, false);
            return new PagerLocationViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (pagerLocationList == null) {
            GlanceModel.PreBookLocation location = locationArrayList.get(position);
            ((LocationViewHolder) holder).bindData(location);
        } else {
            PagerModel.PreBookLocation location = pagerLocationList.get(position);
            ((PagerLocationViewHolder) holder).bindData(location);

            // Sizes the image to half the screen width and a quarter of its height, measured again
            // on every bind. For example, a 1080×2340 display gives 540×585 pixels.
            DisplayMetrics metrics = new DisplayMetrics();
            // The row's context must be an Activity, or this cast throws ClassCastException.
            Activity activity = (Activity) holder.itemView.getContext();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels/2;
            int height = metrics.heightPixels/4;

            ((PagerLocationViewHolder) holder).ivIcon.getLayoutParams().width = width;
            ((PagerLocationViewHolder) holder).ivIcon.getLayoutParams().height = height;
        }

    }


    @Override
    public int getItemCount() {
        // In glance mode this dereferences locationArrayList, so a null list there throws
        // NullPointerException.
        return pagerLocationList == null ? locationArrayList.size() : pagerLocationList.size() ;
    }


    class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlanName;
        TextView tvPlanLocation;
        TextView tvDescription;
        ImageView ivIcon;
        TimeStampConverter timeStampConverter;
        AppDomainSession appDomainSession;
        String placeHolder;

        /**
         * Reads the session's place_holder entry once per holder, so a placeholder changed later
         * is seen only by newly created holders.
         */
        LocationViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvPlanName = itemView.findViewById(R.id.tv_plan_name);
            tvPlanLocation = itemView.findViewById(R.id.tv_plan_location);
            tvDescription = itemView.findViewById(R.id.tv_description);

            timeStampConverter = new TimeStampConverter();

            appDomainSession = new AppDomainSession(itemView.getContext());
            HashMap<String, String> user = appDomainSession.getUserDetails();
            placeHolder = user.get("place_holder");
        }

        /**
         * Requires location.getAddress() to be non-null, or the first address call throws
         * NullPointerException.
         */
        private void bindData(GlanceModel.PreBookLocation location) {

            tvPlanName.setText(location.getName());
            String addressLine1 = location.getAddress().getAddressLine1();
            String city = location.getAddress().getCity();
            tvPlanLocation.setText(location.getAddress().getFullAddress());

            String bookingText = "Booking Starts From" + " - " + timeStampConverter.changeDateFormat(location.getStartBookingFrom());

            tvDescription.setText(bookingText);

            // Picks the image in order: the item photo, then the session placeholder URL, then the
            // bundled drawable. Each string counts as missing when it is empty, null or the
            // literal text "null".
            if (!Objects.equals(location.getPhoto(), "") && !Objects.equals(location.getPhoto(), null) && !Objects.equals(location.getPhoto(), "null")) {
                Glide.with(itemView.getContext()).load(location.getPhoto()).into(ivIcon);
            }else if (!Objects.equals(placeHolder, "") && !Objects.equals(placeHolder, null) && !Objects.equals(placeHolder, "null")){
                Glide.with(itemView.getContext()).load(placeHolder).into(ivIcon);
            }else {
                // A load started for this row's earlier item must not land after the placeholder.
                Glide.with(itemView.getContext()).clear(ivIcon);
                ivIcon.setImageDrawable(itemView.getResources().getDrawable(R.drawable.solvitec_placeholder));
            }
            // Setting the listener on every bind replaces the one from the row's previous item, so
            // a tap always opens the location bound now. The receiving activity reads its extras
            // from the Bundle stored under "BUNDLE".
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), LocationDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("NAME", location.getName());
                bundle.putString("SLUG", location.getSlug());
                bundle.putString("BOOKING_DATE", location.getStartBookingFrom());
                intent.putExtra("BUNDLE", bundle);
                itemView.getContext().startActivity(intent);
            });
        }
    }

    class PagerLocationViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlanName;
        TextView tvPlanLocation;
        TextView tvDescription;
        ImageView ivIcon;
        TimeStampConverter timeStampConverter;
        AppDomainSession appDomainSession;
        String placeHolder;

        PagerLocationViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvPlanName = itemView.findViewById(R.id.tv_plan_name);
            tvPlanLocation = itemView.findViewById(R.id.tv_plan_location);
            tvDescription = itemView.findViewById(R.id.tv_description);

            timeStampConverter = new TimeStampConverter();

            appDomainSession = new AppDomainSession(itemView.getContext());
            HashMap<String, String> user = appDomainSession.getUserDetails();
            placeHolder = user.get("place_holder");
        }

        /**
         * Pager rows get no click listener here, so tapping them does nothing from this adapter.
         */
        private void bindData(PagerModel.PreBookLocation location) {
            tvPlanName.setTextColor(Color.WHITE);
            tvPlanName.setText(location.getName());
            String addressLine1 = location.getAddress().getAddressLine1();
            String city = location.getAddress().getCity();
            // A missing address line or city is left out rather than shown as "null".
            tvPlanLocation.setText(addressLine1 == null ? city : city == null ? addressLine1 : addressLine1 + ", " + city);
            tvPlanLocation.setTextColor(Color.WHITE);
            // The description view is hidden in pager rows, so no booking date is shown there.
            tvDescription.setVisibility(View.GONE);

            if (!Objects.equals(location.getPhoto(), "") && !Objects.equals(location.getPhoto(), null) && !Objects.equals(location.getPhoto(), "null")) {
                Glide.with(itemView.getContext()).load(location.getPhoto()).into(ivIcon);
            }else if (!Objects.equals(placeHolder, "") && !Objects.equals(placeHolder, null) && !Objects.equals(placeHolder, "null")){
                Glide.with(itemView.getContext()).load(placeHolder).into(ivIcon);
            }else {
                Glide.with(itemView.getContext()).clear(ivIcon);
                ivIcon.setImageDrawable(itemView.getResources().getDrawable(R.drawable.solvitec_placeholder));
            }
        }
    }
}
