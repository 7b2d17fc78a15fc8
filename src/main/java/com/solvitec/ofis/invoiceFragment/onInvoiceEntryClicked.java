package com.solvitec.ofis.invoiceFragment;

/**
 * Callback for a tapped invoice entry; it receives that entry's Results model. An invoice entry is
 * an entry row, so its listener serves wherever entry rows are tapped.
 */
public interface onInvoiceEntryClicked extends onEntryItemClicked {
    void onItemClicked(Results resultsModel);
}
