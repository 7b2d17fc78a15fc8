/*
 * Fills a list with check-in log rows, each showing when the visit was checked in and checked out.
 * The constructor keeps the given list, and onBindViewHolder reads the entry at each position. It
 * formats each timestamp through the holder's TimeStampConverter as "date at time", or shows a
 * placeholder sentence when a timestamp is null.
 */
package com.solvitec.ofis.checkins;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.invitedGuest.InvitedGuestAdapter;

import java.util.ArrayList;

/**
 * Adapter listing check-in and check-out times of the check-in logs.
 */
public class CheckInAdapter extends RecyclerView.Adapter<CheckInAdapter.CheckInViewHolder> {

    private InvitedGuestAdapter.OnAdapterItemClickListener onAdapterItemClickListener;
    private ArrayList<CheckInLogsModel> modelList;

    public CheckInAdapter(ArrayList<CheckInLogsModel> checkInLogsModels) {
        // The list is held by reference and read on every bind, so changes to it show only after
        // the adapter is notified.
        modelList = checkInLogsModels;
    }

    @Override
    public CheckInViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_check_in_logs_layout, parent, false);
        return new CheckInViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckInViewHolder holder, int position) {
        CheckInLogsModel model = modelList.get(position);

        // A present in-timestamp becomes the converter's date text, then " at ", then its
        // time-of-day text. A null one becomes "Hasn't checked in yet."
        if (model.getIn_timestamp() != null){
            String date = holder.timeStampConverter.convertTimeToDate(model.getIn_timestamp());
            String time = holder.timeStampConverter.convertTimeToTimeOfDay(model.getIn_timestamp());
            holder.tvCheckedInOn.setText(date + " at "+time);
        }
        else {
            holder.tvCheckedInOn.setText("Hasn't checked in yet.");
        }

        // Checked on its own, so a row can show a check-in time with "Hasn't checked out yet."
        if (model.getOut_timestamp() != null){
            String date = holder.timeStampConverter.convertTimeToDate(model.getOut_timestamp());
            String time = holder.timeStampConverter.convertTimeToTimeOfDay(model.getOut_timestamp());
            holder.tvCheckedOutOn.setText(date + " at "+time);
        }
        else {
            holder.tvCheckedOutOn.setText("Hasn't checked out yet.");
        }

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }


    public static class CheckInViewHolder extends RecyclerView.ViewHolder {

        TextView tvCheckedInOn;
        TextView tvCheckedOutOn;

        private boolean isLightThemeEnabled;
        /**
         * One converter per holder, reused across every bind of that holder.
         */
        TimeStampConverter timeStampConverter;

        public CheckInViewHolder(View itemView) {
            super(itemView);
            tvCheckedInOn = itemView.findViewById(R.id.tv_checked_in_on);
            tvCheckedOutOn = itemView.findViewById(R.id.tv_checked_out_on);

            MyAppThemeInstance myAppThemeInstance = new MyAppThemeInstance(itemView.getContext());
            isLightThemeEnabled = myAppThemeInstance.isLightThemeEnabled();
            timeStampConverter = new TimeStampConverter();
        }
    }
}
