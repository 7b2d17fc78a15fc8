/*
 * Callback that receives the Results model of a tapped entry.
 */
package com.solvitec.ofis.invoiceFragment;

public interface onEntryItemClicked {

    void onItemClicked(Results resultsModel);

}
