/*
 * Masks the size bits out of the current configuration's screenLayout and maps each of the four
 * known size constants to a name.
 */
package com.solvitec.ofis.helper;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Names the screen size bucket of the device: "small", "normal", "large", "xlarge" or
 * "undefined".
 */
public class CheckScreenSize {

    public static String getSizeName(Context context) {
        // The mask drops the other layout flags packed into the same int.
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            // Covers SCREENLAYOUT_SIZE_UNDEFINED and any value not listed.
            default:
                return "undefined";
        }
    }
}
