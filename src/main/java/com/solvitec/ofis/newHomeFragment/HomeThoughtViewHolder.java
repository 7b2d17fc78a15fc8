/*
 * Builds the greeting line at the top of the home screen: a time-of-day greeting followed by the
 * signed-in user's name from the stored session, coloured for the current theme. The text is fixed
 * in the constructor. bindData only adds a tap on it that opens the user's profile with the bound
 * model and the session slug.
 */
package com.solvitec.ofis.newHomeFragment;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.model.UserModel;
import com.solvitec.ofis.profile.ProfileDetailActivity;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

class HomeThoughtViewHolder extends RecyclerView.ViewHolder {

    private String userSlug;
    private TextView tvTitle;

    public HomeThoughtViewHolder(@NonNull View itemView) {
        super(itemView);

        tvTitle = itemView.findViewById(R.id.tv_title);
        TextView tvName = itemView.findViewById(R.id.tv_name);

        // The hour is taken from the first two characters of an "HH:mm" string, giving 0 to 23. At
        // 14:30 this yields 14 and "Good Afternoon", and hours 21 to 5 fall through to "Hello".
        // Because this runs when the holder is created, a holder kept on screen keeps its greeting
        // as time passes.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String currentTime = sdf.format(Calendar.getInstance().getTime()).substring(0, 2);
        int intCurrentTime = Integer.parseInt(currentTime);

        String greeting;
        if (intCurrentTime >= 6 && intCurrentTime < 12) {
            greeting = "Good Morning";
        } else if (intCurrentTime >= 12 && intCurrentTime < 17) {
            greeting = "Good Afternoon";
        } else if (intCurrentTime >= 17 && intCurrentTime < 21) {
            greeting = "Good Evening";
        } else {
            greeting = "Hello";
        }

        UserSession userSession = new UserSession(itemView.getContext());
        HashMap<String, String> userDetails = userSession.getUserDetails();

        String name = userDetails.get("name");
        userSlug = userDetails.get("slug");

        MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
        boolean isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();

        // The light theme draws the greeting in black and underlines the green name; the dark
        // theme draws it in white with no underline.
        if (isLightThemeEnabled) {
            tvTitle.setText(Html.fromHtml("<font color='black'>" + greeting + " </font>" + "<u><font color='#52CB8C'>" + name + "</font></u>,"), TextView.BufferType.SPANNABLE);
        } else {
            tvTitle.setText(Html.fromHtml("<font color='white'>" + greeting + " </font>" + "<font color='#52CB8C'>" + name + "</font>,"), TextView.BufferType.SPANNABLE);
        }

    }

    /**
     * userSlug comes from the session read in the constructor, not from userModel.
     */
    public void bindData(UserModel userModel) {

        tvTitle.setOnClickListener(view ->
                itemView.getContext().startActivity(new Intent(itemView.getContext(), ProfileDetailActivity.class)
                        .putExtra("MODEL", userModel)
                        .putExtra("SOURCE","MY_PROFILE")
                        .putExtra("SLUG",userSlug)
                ));
    }
}
