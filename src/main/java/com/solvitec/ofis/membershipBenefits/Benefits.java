package com.solvitec.ofis.membershipBenefits;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A benefit of the membership (for example a partner's offer), from the "benefits" lists of the
 * pager and the glance.
 */
public class Benefits implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("photo")
    private String photo;

    @SerializedName("slug")
    private String slug;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSlug() {
        return slug;
    }
}
