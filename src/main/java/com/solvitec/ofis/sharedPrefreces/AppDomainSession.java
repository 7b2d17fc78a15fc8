package com.solvitec.ofis.sharedPrefreces;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Caches the domain's branding and settings in "appDomainSession". Every value is stored and read
 * back as text, so callers must convert colours, flags and URLs themselves.
 */
public class AppDomainSession {
    private static final String PREF_NAME1 = "appDomainSession";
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
    private SharedPreferences pref1;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor1;

    public AppDomainSession(Context context){
        this.context = context;
        pref1 = context.getSharedPreferences(PREF_NAME1, Context.MODE_PRIVATE);
        editor1 = pref1.edit();
    }

    /**
     * Leaves pref1 and editor1 unset. Every other method needs an instance built with a Context,
     * or it throws NullPointerException.
     */
    public AppDomainSession() {
    }


    /**
     * The twelve positional Strings map in order to the keys below. They all share one type, so
     * swapped arguments are stored under the wrong keys without error. A null argument removes its
     * key instead of storing a value. A single apply makes all twelve visible together.
     */
    public void createAppDomainSession(String domain_name, String domain_slug, String logoImage, String tintColor,
                                       String secondaryColor, String currencyLocale, String place_holder, String brand_name, String aboutUsUrl,
                                       String gradient_start, String gradient_end, String iot_enabled){
        editor1.putString(DOMAIN_NAME, domain_name);
        editor1.putString(DOMAIN_SLUG, domain_slug);
        editor1.putString(TRANSPARENT_LOGO, logoImage);
        editor1.putString(TINT_COLOR, tintColor);
        editor1.putString(SECONDARY_TINT_COLOR, secondaryColor);
        editor1.putString(CURRENCY_LOCALE, currencyLocale);
        editor1.putString(PLACE_HOLDER, place_holder);
        editor1.putString(BRAND_NAME, brand_name);
        editor1.putString(ABOUT_US_URL, aboutUsUrl);
        editor1.putString(GRADIENT_START, gradient_start);
        editor1.putString(GRADIENT_END, gradient_end);
        editor1.putString(IOT_ENABLED, iot_enabled);

        // commit changes
        editor1.apply();
    }
    /**
     * Returns a new map with all twelve keys. Keys that were never saved, or were cleared, map to
     * null, so check each value before use.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user1 = new HashMap<>();

        // domain name
        user1.put(DOMAIN_NAME, pref1.getString(DOMAIN_NAME, null));

        // domain slug
        user1.put(DOMAIN_SLUG, pref1.getString(DOMAIN_SLUG, null));

        // logo image
        user1.put(TRANSPARENT_LOGO, pref1.getString(TRANSPARENT_LOGO, null));

        // tint color
        user1.put(TINT_COLOR, pref1.getString(TINT_COLOR, null));

        // secondary tint color
        user1.put(SECONDARY_TINT_COLOR, pref1.getString(SECONDARY_TINT_COLOR, null));

        // currency locale
        user1.put(CURRENCY_LOCALE, pref1.getString(CURRENCY_LOCALE, null));

        // place holder
        user1.put(PLACE_HOLDER, pref1.getString(PLACE_HOLDER, null));

        // brand name
        user1.put(BRAND_NAME, pref1.getString(BRAND_NAME, null));

        // about us url
        user1.put(ABOUT_US_URL, pref1.getString(ABOUT_US_URL, null));

        // gradient color
        user1.put(GRADIENT_START, pref1.getString(GRADIENT_START, null));

        // gradient color
        user1.put(GRADIENT_END, pref1.getString(GRADIENT_END, null));

        // IoT enabled
        user1.put(IOT_ENABLED, pref1.getString(IOT_ENABLED, null));
        return user1;
    }

    /**
     * Removes every key in this file. commit makes the removal reach disk before returning.
     */
    public void clearUserProfile(){
        // Clearing all data from Shared Preferences
        editor1.clear();
        editor1.commit();

    }
}
