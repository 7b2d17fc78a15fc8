package com.solvitec.ofis.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The member's own profile, from members/<slug>/. Handed to the profile screen as "MODEL".
 */
public class UserModel implements Serializable {

    @SerializedName("slug")
    private String slug;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("photo")
    private String photo;

    @SerializedName("profession")
    private String profession;

    @SerializedName("company_name")
    private String company_name;

    @SerializedName("about")
    private String about;

    @SerializedName("gender")
    private String gender;

    @SerializedName("date_of_birth")
    private String date_of_birth;

    @SerializedName("linkedin")
    private String linkedin;

    /**
     * True while one of the member's own or team bookings is active.
     */
    @SerializedName("has_active_bookings")
    private boolean has_active_bookings;

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public String getProfession() {
        return profession;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getAbout() {
        return about;
    }

    public String getGender() {
        return gender;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public boolean getHas_active_bookings() {
        return has_active_bookings;
    }

    /**
     * The member's name, as the profile screen shows the member it is handed.
     */
    @Override
    public String toString() {
        return name;
    }
}
