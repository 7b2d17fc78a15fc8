package com.solvitec.ofis.teamBooking;

/**
 * The locations of a team booking; the location sheet only names its entry type.
 */
public class LocationResourceModel {

    /**
     * One location of the list.
     */
    public static class result {
    }
}
