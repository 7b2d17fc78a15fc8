package com.solvitec.ofis.creditAndCoupons;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The member's resource credits (coupons) usable in the next seven days, from
 * members/<slug>/coupons/.
 */
public class CouponsModel {

    @SerializedName("results")
    private ArrayList<result> resultArrayList = new ArrayList<>();

    public ArrayList<result> getResultArrayList() {
        return resultArrayList;
    }

    /**
     * One credit: what it is for and until when it can be redeemed.
     */
    public static class result {

        @SerializedName("name")
        private String name;

        @SerializedName("slug")
        private String slug;

        @SerializedName("resource_type")
        private String resourceType;

        @SerializedName("valid_from")
        private String validFrom;

        @SerializedName("valid_till")
        private String validTill;

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public String getResourceType() {
            return resourceType;
        }

        public String getValidFrom() {
            return validFrom;
        }

        public String getValidTill() {
            return validTill;
        }
    }
}
