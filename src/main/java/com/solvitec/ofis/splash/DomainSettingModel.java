/*
 * Holds the parsed reply of the domain-settings request: a list under "results" of entries, each
 * pairing a slug with a Settings object of branding and locale values. Gson fills the private
 * fields by their serialized names, and callers read them only through getters. None of the
 * classes has setters or logic of its own.
 */
package com.solvitec.ofis.splash;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the domain-settings request: the tenant and its branding.
 */
public class DomainSettingModel {

    /**
     * Initialised to an empty list, so when the reply has no "results" key, readers get an empty
     * list rather than null.
     */
    @SerializedName("results")
    private List<DomainResult> domainResultArrayList = new ArrayList<>();

    /**
     * Returns the list itself, not a copy, so a caller's changes are seen by every other holder of
     * this model.
     */
    public List<DomainResult> getDomainResultArrayList() {
        return domainResultArrayList;
    }

    /**
     * One entry of the results, identified by its slug.
     */
    public static class DomainResult {

        @SerializedName("slug")
        private String slug;

        /**
         * Stays null when the entry carries no "settings" object, so callers must check it before
         * reading any value.
         */
        @SerializedName("settings")
        private Settings settings;

        public String getSlug() {
            return slug;
        }

        public Settings getSettings() {
            return settings;
        }
    }

    /**
     * Every value, including colours and the IoT flag, is kept as the JSON string it arrived as,
     * and callers convert it when they use it.
     */
    public static class Settings {

        @SerializedName("transparent_logo")
        private String transparent_logo;

        @SerializedName("tint_colour")
        private String tint_colour;

        @SerializedName("secondary_tint_colour")
        private String secondary_tint_colour;

        @SerializedName("currency_locale")
        private String currency_locale;

        @SerializedName("placeholder")
        private String placeholder;

        @SerializedName("brand_name")
        private String brand_name;

        @SerializedName("website")
        private String website;

        @SerializedName("button_gradient_start")
        private String button_gradient_start;

        @SerializedName("button_gradient_end")
        private String button_gradient_end;

        /**
         * Kept as text: the session stores "true" or "false".
         */
        @SerializedName("iot_enabled")
        private String iotEnabled;

        public String getTransparent_logo() {
            return transparent_logo;
        }

        public String getTint_colour() {
            return tint_colour;
        }

        public String getSecondary_tint_colour() {
            return secondary_tint_colour;
        }

        public String getCurrency_locale() {
            return currency_locale;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public String getWebsite() {
            return website;
        }

        public String getButton_gradient_start() {
            return button_gradient_start;
        }

        public String getButton_gradient_end() {
            return button_gradient_end;
        }

        /**
         * Returns the text, not a boolean, so callers compare it with "true" rather than test it
         * directly.
         */
        public String isIotEnabled() {
            return iotEnabled;
        }
    }
}
