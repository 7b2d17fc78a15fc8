package com.solvitec.ofis;

import com.solvitec.ofis.model.LocModel;

import java.util.ArrayList;

/**
 * The enabled locations as the visitor check-in sheet reads them: the same paged list of
 * locations as LocModel.
 */
public class LocationsResults extends LocModel {

    public ArrayList<Results> getResultsArrayListt() {
        return getResultsArrayList();
    }
}
