package com.solvitec.ofis.dummy;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The payments row when nothing is due: its layout says so.
 */
public class DummyPaymentViewHolder extends RecyclerView.ViewHolder {

    public DummyPaymentViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
