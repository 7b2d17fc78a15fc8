/*
 * Inflates one entry layout per invoice and fills its three texts from that position's invoice;
 * the amount passes through NumberFormatter before it is shown, and each row's click is bound to
 * the invoice it displays.
 */
package com.solvitec.ofis.invoiceFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.R;
import com.solvitec.ofis.helper.NumberFormatter;

import java.util.List;

/**
 * A booking's invoices, one row each: number, amount and status. A tapped row is handed to the
 * listener.
 */
public class InvoiceEntriesAdapter extends RecyclerView.Adapter<InvoiceEntriesAdapter.InvoiceViewHolder> {

    /**
     * Read at every bind and count, so the rows show whatever this list holds when the
     * RecyclerView next asks; a change to it needs a notify call to reach the screen.
     */
    private final List<Results> invoices;
    private final onEntryItemClicked listener;

    public InvoiceEntriesAdapter(List<Results> invoices, onEntryItemClicked listener) {
        this.invoices = invoices;
        this.listener = listener;
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_invoice_entry_layout, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        Results invoice = invoices.get(position);
        holder.tv_invoice_number.setText(invoice.getInvoiceNumber());
        // The amount stays the text the server sent; NumberFormatter is handed that string, not a
        // number.
        holder.tv_invoice_amount.setText(new NumberFormatter().formattedPrice(invoice.getAmount()));
        holder.tv_invoice_status.setText(invoice.getStatus());
        // The listener is set again at each bind, so a recycled row always reports the invoice it
        // shows now rather than an earlier one.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(invoice));
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    static class InvoiceViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_invoice_number, tv_invoice_amount, tv_invoice_status;

        InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_invoice_number = itemView.findViewById(R.id.tv_invoice_number);
            tv_invoice_amount = itemView.findViewById(R.id.tv_invoice_amount);
            tv_invoice_status = itemView.findViewById(R.id.tv_invoice_status);
        }
    }
}
