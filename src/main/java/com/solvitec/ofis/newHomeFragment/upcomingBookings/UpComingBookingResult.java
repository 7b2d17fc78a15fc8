package com.solvitec.ofis.newHomeFragment.upcomingBookings;

import com.google.gson.annotations.SerializedName;
import com.solvitec.ofis.homeFragment.GlanceModel;

/**
 * One upcoming booking: what is booked, where and when, and the team it was booked for (team_name
 * is null for the member's own bookings).
 */
public class UpComingBookingResult {

    @SerializedName("slug")
    private String slug;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("location")
    private GlanceModel.Location location;

    @SerializedName("resource_type")
    private GlanceModel.BookingResourceType resourceType;

    @SerializedName("team_name")
    private String teamName;

    public String getSlug() {
        return slug;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public GlanceModel.Location getLocation() {
        return location;
    }

    public GlanceModel.BookingResourceType getResourceType() {
        return resourceType;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
