/*
 * Binds one QuickLinksModel to a row showing its name and forwards taps on the row to an
 * OnItemsClicked listener.
 */
package com.solvitec.ofis.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.memberAtAGlance.QuickLinksModel;
import com.solvitec.ofis.printDocument.OnItemsClicked;

/**
 * One social link of a profile (its name); a tap is passed to the listener, if any.
 */
public class SocialProfileViewHolder extends RecyclerView.ViewHolder {

    private final TextView tvName;

    public SocialProfileViewHolder(@NonNull View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_name);
    }

    public void bindData(QuickLinksModel quickLinksModel, OnItemsClicked<QuickLinksModel> onItemsClicked, Bundle bundle) {
        tvName.setText(quickLinksModel.getName());
        // Set on every bind, so a recycled row reports the link it now shows rather than an
        // earlier one.
        itemView.setOnClickListener(view -> {
            // A null listener is allowed, and taps are then ignored.
            if (onItemsClicked != null) {
                onItemsClicked.onItemClicked(quickLinksModel);
            }
        });
    }
}
