package com.solvitec.ofis.dummy;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.CheckEmptyString;

/**
 * The events row when no event is coming up: a heading and a line that says so.
 */
public class DummyEventsViewHolder extends RecyclerView.ViewHolder {

    public DummyEventsViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bindData() {
        CheckEmptyString.setTextViewSpacing(itemView.findViewById(R.id.tv_heading));
    }
}
