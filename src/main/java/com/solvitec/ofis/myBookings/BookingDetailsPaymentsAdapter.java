/*
 * Feeds a RecyclerView with exactly two rows for a booking's payments. Row 0 shows the
 * due-payments list and row 1 the upcoming-payments list, and each falls back to a header row when
 * payments are not required or its list is empty. getItemViewType picks each row's type from the
 * constructor's flag and list sizes, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder hands that holder the whole list, so one row renders a full list rather than a
 * single item.
 */
package com.solvitec.ofis.myBookings;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.duePayments.DuePaymentsModel;
import com.solvitec.ofis.newHomeFragment.payments.DuePaymentsViewHolder;
import com.solvitec.ofis.newHomeFragment.payments.UpComingsPaymentsViewHolder;
import com.solvitec.ofis.paymentSchedule.PaymentScheduleModel;

import java.util.ArrayList;

public class BookingDetailsPaymentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, so they must stay distinct.
     */
    private static final int HEADER_VIEW = 0;
    private static final int DUE_PAYMENT = 1;
    private static final int UPCOMING_PAYMENT = 2;


    private ArrayList<DuePaymentsModel> duePaymentsArrayList;
    private ArrayList<PaymentScheduleModel> upcomingPaymentsArrayList;
    /**
     * When false, both rows become headers whatever the lists contain.
     */
    boolean payments_required;

    /**
     * The lists are kept by reference. When payments_required is true, getItemViewType calls
     * size() on both, so they must be non-null in that case.
     */
    BookingDetailsPaymentsAdapter(ArrayList<DuePaymentsModel> duePaymentsArrayList, ArrayList<PaymentScheduleModel> upcomingPaymentsArrayList, boolean payments_required) {
        this.duePaymentsArrayList = duePaymentsArrayList;
        this.upcomingPaymentsArrayList = upcomingPaymentsArrayList;
        this.payments_required = payments_required;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case HEADER_VIEW:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_glance_header_layout, parent, false);
                holder = new HeaderViewHolder(v);
                break;
            case DUE_PAYMENT:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_due_payments_recycler_layout, parent, false);
                holder = new DuePaymentsViewHolder(v);
                break;
            case UPCOMING_PAYMENT:
                // Upcoming rows reuse the due-payments layout, and only the holder class differs.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_due_payments_recycler_layout, parent, false);
                holder = new UpComingsPaymentsViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Switches on the holder's view type rather than on position. HEADER_VIEW has no case, so
        // header rows stay as inflated with no data bound.
        switch (holder.getItemViewType()) {
            case DUE_PAYMENT:
                 ((DuePaymentsViewHolder) holder).bindData(duePaymentsArrayList, "Grey");
                break;
            case UPCOMING_PAYMENT:
                ((UpComingsPaymentsViewHolder) holder).bindData(upcomingPaymentsArrayList, "Grey");
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: payments_required true, two due payments and no upcoming ones gives row 0 as
        // DUE_PAYMENT and row 1 as HEADER_VIEW.
        if (position == 0) {
            if (!payments_required){
                return HEADER_VIEW;
            }
            else {
                if (duePaymentsArrayList.size() == 0){
                    return HEADER_VIEW;
                }
                else {
                    return DUE_PAYMENT;
                }
            }
        } else if (position == 1) {
            if (!payments_required){
                return HEADER_VIEW;
            }
            else {
                if (upcomingPaymentsArrayList.size() == 0){
                    return HEADER_VIEW;
                }
                else {
                    return UPCOMING_PAYMENT;
                }
            }
        }
        else {
            // Not reached while getItemCount is 2. The base adapter returns 0 here, which equals
            // HEADER_VIEW.
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at two rows, one for due and one for upcoming payments, whatever the list sizes.
        return 2;
    }

}
