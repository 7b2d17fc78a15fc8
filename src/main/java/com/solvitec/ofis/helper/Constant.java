package com.solvitec.ofis.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvitec.ofis.R;

/**
 * Holds the server addresses. The base URL is the one saved under "base_url" in the "Constant"
 * preferences, else the string resource base_url. Every path is appended to it without a leading
 * slash, so it ends in "/".
 */
public class Constant {

    private static final String PREF_NAME = "Constant";
    public static final String BASE_URL = "base_url";

    /**
     * The shared copy of the base URL for code without a Context. Screens copy it from an instance
     * with setBaseURL.
     */
    public static String baseURL;

    /**
     * The tenant ("space") this build belongs to. It is sent with the domain-settings request and
     * stored as the domain name.
     */
    public static final String tenantName = "ofis";

    /**
     * The domain-settings URL of the tenant. Each new instance sets it from its own base URL.
     */
    public static String domainRequest;

    private final String savedBaseURL;

    public Constant(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        savedBaseURL = pref.getString(BASE_URL, context.getString(R.string.base_url));
        domainRequest = savedBaseURL + "management/settings/domain/?domain=" + tenantName;
    }

    public String getBaseURL() {
        return savedBaseURL;
    }

    /**
     * The same server's v2 root: the last "v1/" of the base URL becomes "v2/".
     */
    public String getBaseURLV2() {
        int index = savedBaseURL.lastIndexOf("v1/");
        return index < 0 ? savedBaseURL : savedBaseURL.substring(0, index) + "v2/" + savedBaseURL.substring(index + 3);
    }

    public static void setBaseURL(String url) {
        baseURL = url;
    }
}
