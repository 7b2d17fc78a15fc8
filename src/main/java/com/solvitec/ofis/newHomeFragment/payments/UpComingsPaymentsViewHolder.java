package com.solvitec.ofis.newHomeFragment.payments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.paymentSchedule.PaymentScheduleModel;

import java.util.ArrayList;

/**
 * The row of payments coming up, on home and on a booking's screen; each entry can be paid ahead.
 */
public class UpComingsPaymentsViewHolder extends RecyclerView.ViewHolder {

    private final TextView tv_heading;
    private final RecyclerView recyclerView;

    public UpComingsPaymentsViewHolder(@NonNull View itemView) {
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
    public void bindData(ArrayList<PaymentScheduleModel> upcomingPaymentsList, String colour) {
        tv_heading.setText("Upcoming Payments");
        recyclerView.setAdapter(new PaymentEntriesAdapter(upcomingPaymentsList, colour, "Due on "));
    }
}
