/*
 * Shows a list of LocationModel rows in a RecyclerView, each with its name and, when present, a
 * reformatted booking start date. The row whose slug equals selectedLocation is tinted with the
 * tenant's gradient start colour; the others get theme-dependent plain colours. Tapping a row
 * packs its slug, name, date and a fixed source into a Bundle and hands it to the
 * onItemLocationClicked callback. Each view holder reads the tenant colour and theme flag once,
 * when it is created, and every bind reuses them.
 */
package com.solvitec.ofis.bookSeat.quickBookPlans;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.bookSeat.quickBookLocation.LocationModel;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.helper.TimeStampConverter;

import java.util.ArrayList;

public class MyQuickBookLocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<LocationModel> locationResourceModels;
    private onItemLocationClicked onItemLocationClicked;
    /**
     * Compared with equals on every bind, so it must be non-null; a null slug on a model simply
     * never matches.
     */
    private String selectedLocation;

    public MyQuickBookLocationAdapter(ArrayList<LocationModel> locationResourceModels, onItemLocationClicked onItemLocationClicked, String selectedLocation) {
        this.locationResourceModels = locationResourceModels;
        this.onItemLocationClicked = onItemLocationClicked;
        this.selectedLocation = selectedLocation;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_quick_book_location_adapter_layout, parent, false);
        return new MyQuickBookLocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocationModel locationModel = locationResourceModels.get(position);

        MyQuickBookLocationViewHolder viewHolder = (MyQuickBookLocationViewHolder) holder;
        viewHolder.tv_heading.setText(locationModel.getName());

        // When CheckEmptyString.checkString turns the start date into the text "null", the date
        // line is hidden; otherwise it is reformatted by TimeStampConverter to the pattern
        // dd-MMM-yyyy.
        if (CheckEmptyString.checkString(locationModel.getStartBookingFrom()).equals("null")){
            viewHolder.tv_booking_start_from.setVisibility(View.GONE);
        }else{
            viewHolder.tv_booking_start_from.setText("Booking starts from: " + viewHolder.timeStampConverter.changeFormat(locationModel.getStartBookingFrom(), "dd-MMM-yyyy"));
            // Set explicitly because holders are recycled, so a row hidden for an earlier item
            // would otherwise stay hidden.
            viewHolder.tv_booking_start_from.setVisibility(View.VISIBLE);
        }


        if(selectedLocation.equals(locationModel.getSlug())){
            Log.e("selected location slug","yesss");
            viewHolder.tv_heading.setTextColor(viewHolder.selectionColor);

            // Masks off the alpha byte, pads to six uppercase hex digits and drops the '#', then
            // prefixes alpha 0x15 (about 8% opacity): 0xFF3366CC becomes "3366CC" and then
            // "#153366CC", a faint tint of the accent.
            String hexColor = String.format("#%06X", (0xFFFFFF & viewHolder.selectionColor)).substring(1);
            viewHolder.root_layout .setBackgroundColor(Color.parseColor("#15"+hexColor));
            viewHolder.colored_view.setBackgroundColor(viewHolder.selectionColor);
            viewHolder.colored_view.setVisibility(View.VISIBLE);

        }else {
            Log.e("selected location slug","nooo");
            // Every colour is reset in this branch so that a recycled holder that was once the
            // selected row loses its highlight.
            viewHolder.colored_view.setVisibility(View.GONE);
            if (viewHolder.isLightThemeEnabled) {
                viewHolder.root_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else {
                viewHolder.root_layout.setBackgroundColor(Color.parseColor("#1f2022"));
            }
            if (viewHolder.isLightThemeEnabled){
                viewHolder.tv_heading.setTextColor(viewHolder.itemView.getResources().getColor(R.color.colorBlack));
            }else{
                viewHolder.tv_heading.setTextColor(viewHolder.itemView.getResources().getColor(R.color.colorWhite));
            }
        }

        // Set on each bind so that the listener captures the model for this position rather than
        // one from an earlier binding.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("SLUG", locationModel.getSlug());
                bundle.putString("NAME", locationModel.getName());
                // May be null when the location has no start date; the receiver of the Bundle has
                // to allow for that.
                bundle.putString("DATE", locationModel.getStartBookingFrom());
                bundle.putString("SOURCE","BOOKING");
                onItemLocationClicked.passLocation(bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return locationResourceModels.size();
    }


    /**
     * Caches the row's views together with the tenant accent colour, the theme flag and a
     * formatter, so binding does no lookups beyond the resource colours.
     */
    private class MyQuickBookLocationViewHolder extends RecyclerView.ViewHolder {

        TextView tv_heading, tv_booking_start_from;
        View colored_view;
        int selectionColor;
        boolean isLightThemeEnabled;
        RelativeLayout root_layout;
        TimeStampConverter timeStampConverter;

        public MyQuickBookLocationViewHolder(View view) {
            super(view);
            colored_view = view.findViewById(R.id.colored_view);
            tv_heading = view.findViewById(R.id.tv_heading);
            root_layout = view.findViewById(R.id.root_layout);
            tv_booking_start_from=view.findViewById(R.id.tv_booking_start_from);
            TenantSettings tenantSettings = new TenantSettings(view.getContext());
            selectionColor = tenantSettings.getGradientStart();
            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(view.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
            timeStampConverter=new TimeStampConverter();
        }
    }



}
