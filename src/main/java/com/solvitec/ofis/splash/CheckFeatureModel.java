/*
 * Gson fills one String field per JSON key named in its @SerializedName, and each field is read
 * through a getter with no setters. Because Gson reads JSON booleans and numbers into String
 * fields as their text, callers compare strings such as "true". A key absent from the reply leaves
 * its field null, and no getter parses a value or supplies a default.
 */
package com.solvitec.ofis.splash;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of check-features/: the tenant's feature flags. Booleans and numbers are kept as their
 * text ("true", "2"), which is how the sessions store them.
 */
public class CheckFeatureModel {

    @SerializedName("teams")
    private String teams;

    @SerializedName("fb_enabled")
    private String fb_enabled;

    @SerializedName("gplus_enabled")
    private String gplus_enabled;

    @SerializedName("li_enabled")
    private String li_enabled;

    @SerializedName("razorpay")
    private String razorpay;

    @SerializedName("pay_at_desk")
    private String pay_at_desk;

    @SerializedName("guest_mgmt")
    private String guest_mgmt;

    /**
     * Numbers such as the Android version and chaipoint_radius arrive as text like "2", so a
     * caller must parse them before any numeric comparison.
     */
    @SerializedName("version_android")
    private String version_android;

    @SerializedName("delivery_enabled")
    private String delivery_enabled;

    @SerializedName("jobpost_mgmt")
    private String jobpost_mgmt;

    @SerializedName("refcode_enabled")
    private String refcode_enabled;

    @SerializedName("verified_by_admin")
    private String verified_by_admin;

    @SerializedName("show_glance")
    private String show_glance;

    /**
     * The JSON key is enable_dark_mode while the field says enabled; only the annotation decides
     * which key is read, so renaming the field does not change it.
     */
    @SerializedName("enable_dark_mode")
    private String enabled_dark_mode;

    @SerializedName("admin_only_teams_creation")
    private String admin_only_teams_creation;

    @SerializedName("member_bookings_for_team_members")
    private String member_bookings_for_team_members;

    @SerializedName("stripe")
    private String stripe;

    @SerializedName("require_payments_for_bookings")
    private String require_payments_for_bookings;

    @SerializedName("sms_int_enabled")
    private String sms_int_enabled;

    @SerializedName("is_office")
    private String is_office;

    @SerializedName("chaipoint")
    private String chaipoint;

    @SerializedName("chaipoint_radius")
    private String chaipoint_radius;

    public String getTeams() {
        return teams;
    }

    public String getFb_enabled() {
        return fb_enabled;
    }

    public String getGplus_enabled() {
        return gplus_enabled;
    }

    public String getLi_enabled() {
        return li_enabled;
    }

    public String getRazorpay() {
        return razorpay;
    }

    public String getPay_at_desk() {
        return pay_at_desk;
    }

    public String getGuest_mgmt() {
        return guest_mgmt;
    }

    public String getVersion_android() {
        return version_android;
    }

    public String getDelivery_enabled() {
        return delivery_enabled;
    }

    public String getJobpost_mgmt() {
        return jobpost_mgmt;
    }

    public String getRefcode_enabled() {
        return refcode_enabled;
    }

    public String getVerified_by_admin() {
        return verified_by_admin;
    }

    public String getShow_glance() {
        return show_glance;
    }

    /**
     * The getter follows the field's spelling, not the JSON key's.
     */
    public String getEnabled_dark_mode() {
        return enabled_dark_mode;
    }

    public String getAdmin_only_teams_creation() {
        return admin_only_teams_creation;
    }

    public String getMember_bookings_for_team_members() {
        return member_bookings_for_team_members;
    }

    public String getStripe() {
        return stripe;
    }

    public String getRequire_payments_for_bookings() {
        return require_payments_for_bookings;
    }

    public String getSms_int_enabled() {
        return sms_int_enabled;
    }

    public String getIs_office() {
        return is_office;
    }

    public String getChaipoint() {
        return chaipoint;
    }

    public String getChaipoint_radius() {
        return chaipoint_radius;
    }
}
