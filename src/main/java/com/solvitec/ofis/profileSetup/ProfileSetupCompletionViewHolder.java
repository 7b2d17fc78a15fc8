/*
 * Shows profile completion both as text and on a progress bar, from Helper's count of filled
 * fields.
 */
package com.solvitec.ofis.profileSetup;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.Helper;
import com.solvitec.ofis.model.UserModel;

/**
 * How complete the member's profile is, in percent: ten for each of the ten profile fields filled
 * in.
 */
public class ProfileSetupCompletionViewHolder extends RecyclerView.ViewHolder {

    private final TextView tvPercent;
    private final ProgressBar progressBar;

    public ProfileSetupCompletionViewHolder(@NonNull View itemView) {
        super(itemView);
        tvPercent = itemView.findViewById(R.id.tv_percent);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }

    public void bindData(UserModel userModel) {
        // For example, 7 filled fields give 70, shown as "Your profile is 70% complete" and as
        // progress 70.
        int percent = Helper.Companion.numFields(userModel) * 10;
        tvPercent.setText("Your profile is " + percent + "% complete");
        progressBar.setProgress(percent);
    }
}
