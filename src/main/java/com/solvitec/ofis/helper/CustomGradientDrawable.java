package com.solvitec.ofis.helper;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds the rounded left-to-right gradient used as the background of buttons.
 */
public class CustomGradientDrawable {

    public static GradientDrawable getGradient(int startColor, int endColor) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        gradientDrawable.setCornerRadius(8f);
        return gradientDrawable;
    }
}
