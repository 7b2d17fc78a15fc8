/*
 * Holds one location read from JSON through read-only getters; it is Serializable, so instances
 * can be put into a Bundle or Intent.
 */
package com.solvitec.ofis.bookSeat.quickBookLocation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationModel implements Serializable {
    private String name,slug;
    /**
     * Gson fills this from the JSON key start_bookings_from.
     */
    @SerializedName("start_bookings_from")
    private String startBookingFrom;

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getStartBookingFrom() {
        return startBookingFrom;
    }
}
