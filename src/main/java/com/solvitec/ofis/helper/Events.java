package com.solvitec.ofis.helper;

import android.os.Bundle;

/**
 * The messages that screens pass to each other through EventBus.
 */
public class Events {

    /**
     * A plain text message, such as "PAYMENT_UPDATED". Every subscriber sees every message and
     * ignores the ones it does not know.
     */
    public static class ActivityMessage {
        private final String message;

        public ActivityMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * A Bundle of values, such as the location picked in a bottom sheet.
     */
    public static class passBundle {
        private final Bundle bundle;

        public passBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }

    /**
     * The plan picked in the quick booking plan sheet.
     */
    public static class passPlanModel {
        private final com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel.PlanModel model;

        public passPlanModel(com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel.PlanModel model) {
            this.model = model;
        }

        public com.solvitec.ofis.bookSeat.quickBookPlans.newPlanModel.PlanModel getModel() {
            return model;
        }
    }
}
