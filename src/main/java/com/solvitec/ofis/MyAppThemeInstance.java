package com.solvitec.ofis;

import android.content.Context;

import com.solvitec.ofis.sharedPrefreces.CheckAppFeatureSession;

import java.util.Objects;

/**
 * Tells the screens which of the two themes to use, from the tenant's dark-mode flag.
 */
public class MyAppThemeInstance {

    private final CheckAppFeatureSession checkAppFeatureSession;

    public MyAppThemeInstance(Context context) {
        checkAppFeatureSession = new CheckAppFeatureSession(context);
    }

    /**
     * Every caller applies ActivityLightTheme when this is true. It is true unless the tenant has
     * enabled dark mode (check-features "enable_dark_mode", stored under is_light_mode_enabled).
     */
    public boolean isLightThemeEnabled() {
        String darkMode = checkAppFeatureSession.getAppFeatureDetails().get(CheckAppFeatureSession.IS_DARK_MODE_ENABLED);
        return !Objects.equals(darkMode, "true");
    }
}
