/*
 * Callback used by both quick-book adapters to hand the host a chosen location Bundle or plan
 * model.
 */
package com.solvitec.ofis.bookSeat.quickBookPlans;

import android.os.Bundle;

import com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel.PlanModel;

public interface onItemLocationClicked {
    void passLocation(Bundle bundle);
    void passPlanModel(PlanModel model);
}
