/*
 * Gson fills three lists from the pager response: benefits, events and pre-book locations. Each
 * list starts out empty, so a key missing from the JSON leaves its getter returning an empty list
 * rather than null.
 */
package com.solvitec.ofis.otpPager;

import com.solvitec.ofis.homeFragment.GlanceModel;
import com.solvitec.ofis.membershipBenefits.Benefits;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of core/pager/: what the login screen shows before sign-in. Its locations and events
 * have the glance's shape.
 */
public class PagerModel {

    @SerializedName("benefits")
    private ArrayList<Benefits> benefitsArrayList = new ArrayList<>();

    @SerializedName("events")
    private ArrayList<Events> eventsArrayList = new ArrayList<>();

    @SerializedName("pre_book_locations")
    private ArrayList<PreBookLocation> preBookLocations = new ArrayList<>();

    public ArrayList<Benefits> getBenefitsArrayList() {
        return benefitsArrayList;
    }

    public ArrayList<Events> getEventsArrayList() {
        return eventsArrayList;
    }

    public ArrayList<PreBookLocation> getPreBookLocations() {
        return preBookLocations;
    }

    /**
     * Declared so Gson builds entries of this type; it adds no fields to the glance type it
     * extends.
     */
    public static class Events extends GlanceModel.Events {
    }

    public static class PreBookLocation extends GlanceModel.PreBookLocation {
    }
}
