/*
 * Shows one guest currently on site as a card with the guest's name (and company when given), time
 * and location, plus three tap targets. The "view" text opens the invited-guest list. The name row
 * opens that guest's invite history. The location row opens the location detail screen with the
 * same "BUNDLE" keys the home location card uses. The tenant colour for the view text and the
 * theme-based card colour are set once in the constructor.
 */
package com.solvitec.ofis.newHomeFragment.active;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.location.LocationDetailActivity;
import com.solvitec.ofis.guestManagement.invitedHistory.InviteHistoryActivity;
import com.solvitec.ofis.helper.CheckEmptyString;
import com.solvitec.ofis.helper.TenantSettings;
import com.solvitec.ofis.invitedGuest.InvitedGuestListActivity;

public class ActiveGuestViewHolder extends RecyclerView.ViewHolder {

    private TextView tv_title, tv_view,tv_time, tv_Location;
    LinearLayout llName,llLocation;

    public ActiveGuestViewHolder(@NonNull View itemView) {
        super(itemView);

        tv_title = itemView.findViewById(R.id.tv_title);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_Location = itemView.findViewById(R.id.tv_Location);
        tv_view = itemView.findViewById(R.id.tv_view);
        llName = itemView.findViewById(R.id.llName);
        llLocation = itemView.findViewById(R.id.llLocation);

        TenantSettings tenantSettings = new TenantSettings(itemView.getContext());
        String color = tenantSettings.color();

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
        boolean isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
        CardView cardView = itemView.findViewById(R.id.root_layout);

        if (isLightThemeEnabled)
            cardView.setCardBackgroundColor(itemView.getResources().getColor(R.color.activeBookingLightColor));
        else
            cardView.setCardBackgroundColor(itemView.getResources().getColor(R.color.activeBookingDarkColor));

        // Same colour rule as the active booking card: the default accent colour when the helper
        // yields "null", otherwise the tenant colour, which Color.parseColor must be able to
        // parse.
        if (CheckEmptyString.checkString(color).equals("null")) {
            tv_view.setTextColor(itemView.getResources().getColor(R.color.colorBtnDarkGradient));
        } else {
            tv_view.setTextColor(Color.parseColor(color));
        }
    }

    public void bindData(ActiveGuestsModel activeGuestsModel) {

        String t;

        // company_name must not be null here, since isEmpty() is called on it directly. A
        // non-empty company gives "<name> from <company>", and an empty one gives just the name.
        if (!activeGuestsModel.getCompany_name().isEmpty()){
            t = activeGuestsModel.getName() + " from "+activeGuestsModel.getCompany_name();
            tv_title.setText(t);
        }
        else {
            t = activeGuestsModel.getName();
            tv_title.setText(t);
        }

        tv_view.setOnClickListener(view -> {

            Intent intent = new Intent(itemView.getContext(), InvitedGuestListActivity.class);
            itemView.getContext().startActivity(intent);
        });

        // All three listeners are set anew on each bind, so a recycled card acts on the guest it
        // currently shows.
        llName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(itemView.getContext(), InviteHistoryActivity.class);
                // The history screen gets "home" under "source" and the guest slug under
                // "guest_slug", lower-case keys unlike the location bundle below.
                intent.putExtra("source", "home");
                intent.putExtra("guest_slug", activeGuestsModel.getGuestSlug());
                itemView.getContext().startActivity(intent);
            }
        });

        llLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The location name shown in tv_Location doubles as the NAME the detail screen
                // receives.
                Intent intent = new Intent(itemView.getContext(), LocationDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("NAME", activeGuestsModel.getLocation());
                bundle.putString("SLUG", activeGuestsModel.getLocationSlug());
                bundle.putString("BOOKING_DATE", activeGuestsModel.getStart_bookings_from());
                intent.putExtra("BUNDLE", bundle);
                itemView.getContext().startActivity(intent);
            }
        });

        tv_time.setText(activeGuestsModel.getTime());
        tv_Location.setText(activeGuestsModel.getLocation());
    }

}
