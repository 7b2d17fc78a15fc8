package com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The resource type a plan books: a seat or a meeting room, how many people one unit seats and
 * how many units are enabled.
 */
public class PlanResourceTypeModel implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("slug")
    private String slug;
    @SerializedName("photo")
    private String photo;
    @SerializedName("capacity")
    private int capacity;
    @SerializedName("is_meeting_room")
    private boolean meetingRoom;
    @SerializedName("number_of_enabled_resources")
    private int numberOfEnabledResource;

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getPhoto() {
        return photo;
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean isMeetingRoom() {
        return meetingRoom;
    }

    public int getNumberOfEnabledResource() {
        return numberOfEnabledResource;
    }
}
