/*
 * Shows one active booking as a card: a sentence naming the resource type and location, worded for
 * a team or for the member, and a "view" text that opens the booking's detail screen. When the
 * booking has a latitude, the sentence gets a coloured " Get Directions" suffix with an arrow
 * icon. Tapping it opens a driving-directions link built from the latitude and longitude. The view
 * text takes the tenant colour, or a default when the settings give none, and the card background
 * follows the light or dark theme.
 */
package com.solvitec.ofis.newHomeFragment.active;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.CenterImageSpan;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.myBookings.MyBookingDetailsActivity;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public class ActiveBookingViewHolder extends RecyclerView.ViewHolder {

    private TextView tv_view, tv_title;

    public ActiveBookingViewHolder(@NonNull View itemView) {
        super(itemView);

        tv_view = itemView.findViewById(R.id.tv_view);
        tv_title = itemView.findViewById(R.id.tv_title);

        TenantSettings tenantSettings = new TenantSettings(itemView.getContext());
        String color = tenantSettings.color();

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
        boolean isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        CardView cardView = itemView.findViewById(R.id.root_layout);

        if (isLightThemeEnabled)
            cardView.setCardBackgroundColor(itemView.getResources().getColor(R.color.activeBookingLightColor));
        else
            cardView.setCardBackgroundColor(itemView.getResources().getColor(R.color.activeBookingDarkColor));

        // Color.parseColor throws IllegalArgumentException on text it can't parse, so any tenant
        // colour that reaches the else branch must be a valid colour string such as "#RRGGBB".
        if (CheckEmptyString.checkString(color).equals("null")) {
            tv_view.setTextColor(itemView.getResources().getColor(R.color.colorBtnDarkGradient));
        } else {
            tv_view.setTextColor(Color.parseColor(color));
        }
    }

    public void bindData(ActiveBookingModel activeBookingModel) {
        String t;

        // The two sentences differ only in the "Your team's" versus "Your" opening.
        if (activeBookingModel.isHasTeamBooking())
            t = "Your team\'s " + activeBookingModel.getResourceTypeName() + " booking is currently active at " + activeBookingModel.getLocationName() + ".";
        else
            t = "Your " + activeBookingModel.getResourceTypeName() + " booking is currently active at " + activeBookingModel.getLocationName() + ".";

        // String.valueOf turns a null latitude into the text "null"; when the helper's result is
        // "null" the sentence is shown without the directions suffix.
        if (CheckEmptyString.checkString(String.valueOf(activeBookingModel.getLatitude())).equals("null")) {
            tv_title.setText(t);
        } else {

            // The icon is 34 by 34 pixels here, smaller than the 48 used on the location card, and
            // it replaces the last of the two trailing spaces.
            Drawable mDrawable = itemView.getResources().getDrawable(R.drawable.ic_new_forward);
            mDrawable.setBounds(0, 0, 34, 34);
            CenterImageSpan span = new CenterImageSpan(mDrawable);

            String fullString = t + " Get Directions  ";

            SpannableString spannableString = new SpannableString(fullString);
            spannableString.setSpan(span, spannableString.length() - 1, spannableString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            // The suffix " Get Directions  " is 17 characters, so this colour span covers just those
            // last 17 characters of the string.
            spannableString.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.colorBtnDarkGradient)), spannableString.length() - 17, spannableString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(spannableString);
        }

        // Both branches send the booking slug under "SOURCE_BOOKING_SLUG" and differ in the SOURCE
        // value. Only the team branch also sends the team slug under "SLUG".
        tv_view.setOnClickListener(view -> {
            if (activeBookingModel.isHasTeamBooking()) {
                Intent intent = new Intent(itemView.getContext(), MyBookingDetailsActivity.class);
                intent.putExtra("SOURCE", "TEAM_BOOKING_ADAPTER");
                intent.putExtra("SLUG", activeBookingModel.getTeamSlug());
                intent.putExtra("SOURCE_BOOKING_SLUG", activeBookingModel.getBookingSlug());
                itemView.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(itemView.getContext(), MyBookingDetailsActivity.class);
                intent.putExtra("SOURCE", "MEMBER_BOOKING_ADAPTER");
                intent.putExtra("SOURCE_BOOKING_SLUG", activeBookingModel.getBookingSlug());
                itemView.getContext().startActivity(intent);
            }

        });
        // The whole title is tappable, but nothing happens when latitude is null. For a latitude
        // of 12.5 and a longitude of 77.6 the link ends in daddr=12.5,77.6&directionsmode=driving,
        // and it is opened with ACTION_VIEW by whichever app handles it.
        tv_title.setOnClickListener(v -> {
            if (activeBookingModel.getLatitude() != null) {
                String uri = "http://maps.google.com/?daddr=" + activeBookingModel.getLatitude() + "," + activeBookingModel.getLongitude() + "&directionsmode=driving";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                itemView.getContext().startActivity(intent);
            }
        });
    }
}
