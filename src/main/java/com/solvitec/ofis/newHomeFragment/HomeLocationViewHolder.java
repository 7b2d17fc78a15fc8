/*
 * Shows the home card that leads to locations. bindData chooses a label and a tap target from the
 * location list. With at least one entry the label is "View Location" and a tap opens the first
 * entry's detail screen. With a null or empty list the label is "View All" over "Locations" and a
 * tap opens the full list. setSpans draws the chosen label in the accent colour with an arrow icon
 * at its end.
 */
package com.solvitec.ofis.newHomeFragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.location.LocationDetailActivity;
import com.solvitec.ofis.helper.CenterImageSpan;
import com.solvitec.ofis.homeFragment.GlanceModel;
import com.solvitec.ofis.location.AllLocationsActivity;

import java.util.ArrayList;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public class HomeLocationViewHolder extends RecyclerView.ViewHolder {
    TextView tv_view_booking_details;
    /**
     * Reads the theme once, when the holder is created, so a recycled holder keeps this card
     * colour even if the theme setting changes later.
     */
    HomeLocationViewHolder(@NonNull View itemView) {
        super(itemView);

        tv_view_booking_details = itemView.findViewById(R.id.tv_view_booking_details);

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
        boolean isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        CardView cardView = itemView.findViewById(R.id.root_layout);

        if (isLightThemeEnabled)
            cardView.setCardBackgroundColor(itemView.getResources().getColor(R.color.homePaymentLightColor));
        else
            cardView.setCardBackgroundColor(itemView.getResources().getColor(R.color.homePaymentDarkColor));
    }

    /**
     * Null and empty lists take the same path, both for the label here and for the tap target
     * below.
     */
    public void bindData(ArrayList<GlanceModel.Locations> locations) {

        if (locations != null) {

            if (locations.size() == 0) {
                setSpans("View All\nLocations  ");
            } else {
                setSpans("View Location  ");
            }

        } else {
            setSpans("View All\nLocations  ");
        }

        // The listener is replaced on each bind, so a recycled holder always acts on the list it
        // was last bound to.
        itemView.setOnClickListener(view -> {

            if (locations != null) {
                if (locations.size() != 0) {

                    // Only the first location is opened. The detail screen gets its name, slug and
                    // start_bookings_from value packed in a Bundle stored under the key "BUNDLE".
                    Intent intent = new Intent(itemView.getContext(), LocationDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("NAME", locations.get(0).getName());
                    bundle.putString("SLUG", locations.get(0).getSlug());
                    bundle.putString("BOOKING_DATE", locations.get(0).getStart_bookings_from());

                    intent.putExtra("BUNDLE", bundle);
                    itemView.getContext().startActivity(intent);
                } else
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), AllLocationsActivity.class));
            } else
                itemView.getContext().startActivity(new Intent(itemView.getContext(), AllLocationsActivity.class));

        });
    }

    /**
     * The text must end with a spare character, because the icon replaces the last one. Each
     * caller passes two trailing spaces, so one stays as a gap before the icon. For "View Location
     * " (15 chars) the icon covers index 14 to 15 and the colour covers 0 to 15.
     */
    public void setSpans(String text) {

        Drawable mDrawable = ResourcesCompat.getDrawable(itemView.getContext().getResources(), R.drawable.ic_new_forward, null);
        mDrawable.setBounds(0, 0, 48, 48);
        CenterImageSpan span = new CenterImageSpan(mDrawable);

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(span, spannableString.length() - 1, spannableString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.colorBtnDarkGradient)), 0, spannableString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_view_booking_details.setText(spannableString);
    }
}
