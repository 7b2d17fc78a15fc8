package com.solvitec.ofis.helper;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.solvitec.ofis.R;
import com.solvitec.ofis.sharedPrefreces.AppDomainSession;

import java.util.HashMap;

/**
 * Reads the tenant's branding that the login screen stored in AppDomainSession.
 */
public class TenantSettings {

    private final Context context;
    private final HashMap<String, String> settings;

    public TenantSettings(Context context) {
        this.context = context;
        settings = new AppDomainSession(context).getUserDetails();
    }

    /**
     * The tenant's logo URL, or null when none is stored.
     */
    public String logoUrl() {
        return settings.get(AppDomainSession.TRANSPARENT_LOGO);
    }

    /**
     * The tint colour as stored (for example "#1fb58f"), or null.
     */
    public String color() {
        return settings.get(AppDomainSession.TINT_COLOR);
    }

    public int getGradientStart() {
        return parse(settings.get(AppDomainSession.GRADIENT_START), R.color.colorGradientStart);
    }

    public int getGradientEnd() {
        return parse(settings.get(AppDomainSession.GRADIENT_END), R.color.colorGradientEnd);
    }

    /**
     * A missing or unreadable colour falls back to the app's own.
     */
    private int parse(String colour, int fallback) {
        try {
            return Color.parseColor(colour);
        } catch (RuntimeException e) {
            return ContextCompat.getColor(context, fallback);
        }
    }
}
