/*
 * Caches a domain's branding and settings as twelve strings in a private preferences file.
 * createAppDomainSession writes all twelve in one apply, getUserDetails reads them back into a map
 * keyed by the public constants, and clearUserProfile wipes the file. Every method goes through
 * the pref and editor set up by the Context constructor, so reads reflect the latest write made
 * through this file.
 */
package com.solvitec.ofis.sharedPrefreces;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class AppDomainSession {
    private static final String PREF_NAME = "appDomainSession";
    public static final String DOMAIN_NAME="domain_name";
    public static final String DOMAIN_SLUG="domain_slug";
    public static final String TRANSPARENT_LOGO="image";
    public static final String TINT_COLOR="tint_color";
    public static final String SECONDARY_TINT_COLOR="secondary_tint_color";
    public static final String CURRENCY_LOCALE="currency_locale";
    public static final String PLACE_HOLDER="place_holder";
    public static final String BRAND_NAME="brand_name";
    public static final String ABOUT_US_URL="about_us";
    public static final String GRADIENT_START="gradient_START";
    public static final String GRADIENT_END="gradient_END";
    public static final String IOT_ENABLED="iot_enabled";

    // Context
    private Context context;

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    /**
     * The editor is created once and reused by every write. getSharedPreferences returns the same
     * in-process object for this name, so separate instances see the same values.
     */
    public AppDomainSession(Context context){
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Leaves pref and editor unset. Every other method needs an instance built with a Context,
     * or it throws NullPointerException.
     */
    public AppDomainSession() {
    }


    /**
     * The arguments are positional and all Strings, so swapping two still compiles but stores each
     * value under the other's key. A null argument removes that key, because putString with null
     * acts as remove, and getUserDetails then reports null for it. apply updates the in-memory
     * values at once and writes to disk in the background, so a getUserDetails call right after
     * already sees the new values.
     */
    public void createAppDomainSession(String domain_name, String domain_slug, String logoImage, String tintColor,
                                       String secondaryColor, String currencyLocale, String place_holder, String brand_name, String aboutUsUrl,
                                       String gradient_start, String gradient_end, String iot_enabled){
        editor.putString(DOMAIN_NAME, domain_name);
        editor.putString(DOMAIN_SLUG, domain_slug);
        editor.putString(TRANSPARENT_LOGO, logoImage);
        editor.putString(TINT_COLOR, tintColor);
        editor.putString(SECONDARY_TINT_COLOR, secondaryColor);
        editor.putString(CURRENCY_LOCALE, currencyLocale);
        editor.putString(PLACE_HOLDER, place_holder);
        editor.putString(BRAND_NAME, brand_name);
        editor.putString(ABOUT_US_URL, aboutUsUrl);
        editor.putString(GRADIENT_START, gradient_start);
        editor.putString(GRADIENT_END, gradient_end);
        editor.putString(IOT_ENABLED, iot_enabled);

        // commit changes
        editor.apply();
    }
    /**
     * Builds a fresh map on each call, so callers can change it without touching storage. Keys
     * that were never written come back as entries with null values rather than as missing
     * entries, so containsKey is true for all twelve.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<>();

        // domain name
        user.put(DOMAIN_NAME, pref.getString(DOMAIN_NAME, null));

        // domain slug
        user.put(DOMAIN_SLUG, pref.getString(DOMAIN_SLUG, null));

        // logo image
        user.put(TRANSPARENT_LOGO, pref.getString(TRANSPARENT_LOGO, null));

        // tint color
        user.put(TINT_COLOR, pref.getString(TINT_COLOR, null));

        // secondary tint color
        user.put(SECONDARY_TINT_COLOR, pref.getString(SECONDARY_TINT_COLOR, null));

        // currency locale
        user.put(CURRENCY_LOCALE, pref.getString(CURRENCY_LOCALE, null));

        // place holder
        user.put(PLACE_HOLDER, pref.getString(PLACE_HOLDER, null));

        // brand name
        user.put(BRAND_NAME, pref.getString(BRAND_NAME, null));

        // about us url
        user.put(ABOUT_US_URL, pref.getString(ABOUT_US_URL, null));

        // gradient color
        user.put(GRADIENT_START, pref.getString(GRADIENT_START, null));

        // gradient color
        user.put(GRADIENT_END, pref.getString(GRADIENT_END, null));

        // IoT enabled
        user.put(IOT_ENABLED, pref.getString(IOT_ENABLED, null));
        return user;
    }

    public void clearUserProfile(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear plus commit removes all twelve keys together and blocks until the file is written.
        // A later getUserDetails then returns twelve null values.
        editor.commit();

    }
}
