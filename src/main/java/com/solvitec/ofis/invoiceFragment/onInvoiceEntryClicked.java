package com.solvitec.ofis.invoiceFragment;

/**
 * Callback for a tapped invoice entry; it receives that entry's Results model.
 */
public interface onInvoiceEntryClicked {
    void onItemClicked(Results resultsModel);
}
