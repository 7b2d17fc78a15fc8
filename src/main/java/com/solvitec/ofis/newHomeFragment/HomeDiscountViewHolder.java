/*
 * Looks up the banner's three text views once, then copies one model's values into them each time
 * the row is bound.
 */
package com.solvitec.ofis.newHomeFragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.model.DummyDiscountModel;

/**
 * The tenant's discount banner: the discount and its two lines of text.
 */
class HomeDiscountViewHolder extends RecyclerView.ViewHolder {

    private final TextView tvDiscount, tvLine1, tvLine2;

    HomeDiscountViewHolder(@NonNull View itemView) {
        super(itemView);
        tvDiscount = itemView.findViewById(R.id.tv_discount);
        tvLine1 = itemView.findViewById(R.id.tv_line1);
        tvLine2 = itemView.findViewById(R.id.tv_line2);
    }

    /**
     * Each value is set exactly as the model's getter returns it, with no formatting; a null model
     * throws a NullPointerException here.
     */
    void bindData(DummyDiscountModel dummyDiscountModel) {
        tvDiscount.setText(dummyDiscountModel.getDiscount());
        tvLine1.setText(dummyDiscountModel.getLine1());
        tvLine2.setText(dummyDiscountModel.getLine2());
    }
}
