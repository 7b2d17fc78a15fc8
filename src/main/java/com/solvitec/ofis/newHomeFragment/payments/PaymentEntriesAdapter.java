/*
 * Adapter shared by the due and upcoming payment rows. The constructor turns the colour into a
 * grey flag and keeps the date label. onCreateViewHolder passes that flag to each EntryViewHolder,
 * which sets the card and text colours once from the flag and the current theme. onBindViewHolder
 * fills in the booking, amount and date, and sets a tap that starts PayNowActivity with the entry.
 * The list is kept by reference, so later changes to it appear only once the adapter is notified.
 */
package com.solvitec.ofis.newHomeFragment.payments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.NumberFormatter;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.paymentSchedule.PayNowActivity;
import com.solvitec.ofis.paymentSchedule.PaymentScheduleModel;

import java.util.List;

/**
 * The entries of a due or upcoming payments row, one card each: booking, amount and date. Tapping
 * an entry opens PayNowActivity with it as "MODEL". The colour "grey" (in any case, as home and a
 * booking's screen spell it) gives grey cards; any other colour the payments colour of the theme.
 */
public class PaymentEntriesAdapter extends RecyclerView.Adapter<PaymentEntriesAdapter.EntryViewHolder> {

    /**
     * The wildcard accepts lists of any PaymentScheduleModel subtype, which is how
     * DuePaymentsViewHolder can pass a list of DuePaymentsModel.
     */
    private final List<? extends PaymentScheduleModel> entries;
    private final boolean grey;
    private final String dateLabel;

    /**
     * dateLabel goes before the entry's date, for example "Due by ".
     */
    PaymentEntriesAdapter(List<? extends PaymentScheduleModel> entries, String colour, String dateLabel) {
        this.entries = entries;
        // Calling equalsIgnoreCase on the literal also handles a null colour, which gives false
        // and so the theme's payment colour. "Grey" and "GREY" both give true.
        this.grey = "grey".equalsIgnoreCase(colour);
        this.dateLabel = dateLabel;
    }

    @NonNull
    @Override
    public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_entry_layout, parent, false);
        // The colours are set when the holder is created, not when it is bound. That works because
        // grey is fixed for the adapter's whole life.
        return new EntryViewHolder(view, grey);
    }

    @Override
    public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
        // position comes from RecyclerView and always lies within 0 to getItemCount() - 1.
        PaymentScheduleModel entry = entries.get(position);
        holder.tv_booking_name.setText(entry.getBookingName());
        // The double amount is turned into text before formatting; 1500.0 becomes "1500.0" and
        // then goes to formattedPrice.
        holder.tv_amount.setText(new NumberFormatter().formattedPrice(String.valueOf(entry.getAmountDue())));
        // The shown date is the advance-notice date, behind the label. A due row reads "Due by
        // <date>" and an upcoming row reads "Due on <date>".
        holder.tv_date.setText(dateLabel + new TimeStampConverter().changeDateFormat(entry.getDateOfAdvanceNotif()));
        // The listener is replaced on every bind, so a recycled card opens the entry it currently
        // shows.
        holder.root_layout.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), PayNowActivity.class);
            // This putExtra overload compiles only if PaymentScheduleModel is Serializable or
            // Parcelable. PayNowActivity reads the entry back under the key "MODEL".
            intent.putExtra("MODEL", entry);
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so an empty list shows no cards.
        return entries.size();
    }

    static class EntryViewHolder extends RecyclerView.ViewHolder {

        private final CardView root_layout;
        private final TextView tv_booking_name, tv_amount, tv_date;

        EntryViewHolder(@NonNull View itemView, boolean grey) {
            super(itemView);
            root_layout = itemView.findViewById(R.id.root_layout);
            tv_booking_name = itemView.findViewById(R.id.tv_booking_name);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_date = itemView.findViewById(R.id.tv_date);
            TextView tv_pay_now = itemView.findViewById(R.id.tv_pay_now);

            // true is the light style
            boolean isLightTheme = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();
            int card;
            if (grey) {
                // A grey card uses colorGrayy on the light theme and colorDarkGray on the dark
                // one.
                card = isLightTheme ? R.color.colorGrayy : R.color.colorDarkGray;
            } else {
                // Any other colour uses homePaymentLightColor or homePaymentDarkColor, following
                // the theme.
                card = isLightTheme ? R.color.homePaymentLightColor : R.color.homePaymentDarkColor;
            }
            root_layout.setCardBackgroundColor(itemView.getResources().getColor(card));
            // The text is black on the light theme and white on the dark one, whatever the card
            // colour.
            int text = itemView.getResources().getColor(isLightTheme ? R.color.colorBlack : R.color.colorWhite);
            tv_booking_name.setTextColor(text);
            tv_amount.setTextColor(text);
            tv_date.setTextColor(text);
            tv_pay_now.setTextColor(text);
        }
    }
}
