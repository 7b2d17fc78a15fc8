package com.solvitec.ofis.helper;

import android.widget.TextView;

/**
 * Helpers for values that may be missing.
 */
public class CheckEmptyString {

    /**
     * Returns the text "null" for null, "" and "null", so callers compare with "null" only.
     * Any other value is returned as it is.
     */
    public static String checkString(String value) {
        if (value == null || value.isEmpty() || value.equals("null")) {
            return "null";
        }
        return value;
    }

    /**
     * Spaces the letters of a heading.
     */
    public static void setTextViewSpacing(TextView textView) {
        textView.setLetterSpacing(0.1f);
    }
}
