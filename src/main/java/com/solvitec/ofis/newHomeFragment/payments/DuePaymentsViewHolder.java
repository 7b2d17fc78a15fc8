package com.solvitec.ofis.newHomeFragment.payments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.duePayments.DuePaymentsModel;

import java.util.ArrayList;

/**
 * The row of payments that are due now, on home and on a booking's screen; each entry opens its
 * payment.
 */
public class DuePaymentsViewHolder extends RecyclerView.ViewHolder {

    private final TextView tv_heading;
    private final RecyclerView recyclerView;

    public DuePaymentsViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_heading = itemView.findViewById(R.id.tv_heading);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        // the outer list scrolls
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
    }

    /**
     * colour is "grey" (any case) for grey cards.
     */
    public void bindData(ArrayList<DuePaymentsModel> duePaymentsList, String colour) {
        tv_heading.setText("Due Payments");
        recyclerView.setAdapter(new PaymentEntriesAdapter(duePaymentsList, colour, "Due by "));
    }
}
