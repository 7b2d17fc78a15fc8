package com.solvitec.ofis.newHomeFragment.active;

/**
 * One booking that is active now, as its card in the home carousel shows it. The team name and
 * slug are null for the member's own bookings; latitude and longitude are null when the location
 * has none.
 */
public class ActiveBookingModel {

    private final String resourceTypeName, locationName, locationSlug;
    private final Double latitude, longitude;
    private final String teamName, teamSlug, bookingSlug;
    private final boolean hasTeamBooking;

    public ActiveBookingModel(String resourceTypeName, String locationName, String locationSlug, Double latitude, Double longitude,
                              String teamName, String teamSlug, String bookingSlug, boolean hasTeamBooking) {
        this.resourceTypeName = resourceTypeName;
        this.locationName = locationName;
        this.locationSlug = locationSlug;
        this.latitude = latitude;
        this.longitude = longitude;
        this.teamName = teamName;
        this.teamSlug = teamSlug;
        this.bookingSlug = bookingSlug;
        this.hasTeamBooking = hasTeamBooking;
    }

    public String getResourceTypeName() {
        return resourceTypeName;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationSlug() {
        return locationSlug;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamSlug() {
        return teamSlug;
    }

    public String getBookingSlug() {
        return bookingSlug;
    }

    public boolean isHasTeamBooking() {
        return hasTeamBooking;
    }
}
