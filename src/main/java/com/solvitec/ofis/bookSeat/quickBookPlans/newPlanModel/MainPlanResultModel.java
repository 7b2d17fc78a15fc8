package com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The reply of plans/: the location's plans under "results".
 */
public class MainPlanResultModel {
    @SerializedName("results")
    private ArrayList<PlanModel> planModelArrayList = new ArrayList<>();

    public ArrayList<PlanModel> getPlanModelArrayList() {
        return planModelArrayList;
    }
}
