/*
 * Wraps the JSON "results" array, which Gson maps into a list of LocationModel items returned
 * unchanged by the getter.
 */
package com.solvitec.ofis.bookSeat.quickBookLocation;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationResultsModel {
    @SerializedName(value = "results")
    private ArrayList<LocationModel> locationModelArrayList;

    public ArrayList<LocationModel> getLocationModelArrayList() {
        return locationModelArrayList;
    }
}
