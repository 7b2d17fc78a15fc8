package com.solvitec.ofis.dummy;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.CheckEmptyString;

/**
 * The benefits row of a member without an active booking: a heading and a line saying that benefits come with a booking.
 */
public class DummyBenefitsViewHolder extends RecyclerView.ViewHolder {

    public DummyBenefitsViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bindData() {
        CheckEmptyString.setTextViewSpacing(itemView.findViewById(R.id.tv_heading));
    }
}
