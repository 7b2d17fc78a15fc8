/*
 * Gson fills these fields from a plan's JSON object using the SerializedName keys. There are only
 * getters, so a plan's values come from deserialization alone. PlanResourceTypeModel and
 * PlanTimingsModel are Serializable too, so Java serialization can write a whole plan with its
 * resource type and timings.
 */
package com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A bookable plan of a location: its price for one access period (for example 2 "Hours"), the
 * resource type it books and its opening hours on each weekday.
 */
public class PlanModel implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("slug")
    private String slug;
    @SerializedName("price")
    private String price;
    /**
     * With "access_period" it forms one booking unit, for example 2 and "Hours". A reply without
     * the key leaves 0 here.
     */
    @SerializedName("access_period")
    private int accessPeriod;
    @SerializedName("access_period_unit")
    private String accessPeriodUnit;
    /**
     * A missing "is_request_only" leaves false.
     */
    @SerializedName("is_request_only")
    private boolean requestOnly;
    @SerializedName("resource_type")
    private PlanResourceTypeModel planResourceType;
    /**
     * Starts as an empty list, so a reply without "timings" still gives a list to loop over. An
     * explicit JSON null replaces it with null.
     */
    @SerializedName("timings")
    private ArrayList<PlanTimingsModel> planTimingsModelArrayList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getPrice() {
        return price;
    }

    public int getAccessPeriod() {
        return accessPeriod;
    }

    public String getAccessPeriodUnit() {
        return accessPeriodUnit;
    }

    public boolean isRequestOnly() {
        return requestOnly;
    }

    public PlanResourceTypeModel getPlanResourceType() {
        return planResourceType;
    }

    public ArrayList<PlanTimingsModel> getPlanTimingsModelArrayList() {
        return planTimingsModelArrayList;
    }
}
