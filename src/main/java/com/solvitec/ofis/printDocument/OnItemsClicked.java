package com.solvitec.ofis.printDocument;

/**
 * Told which item of a list was tapped.
 */
public interface OnItemsClicked<T> {
    void onItemClicked(T item);
}
