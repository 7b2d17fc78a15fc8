package com.solvitec.ofis.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a web page or document in a Custom Tab.
 */
public class ChromeCustomTab {

    private final Context context;

    public ChromeCustomTab(Context context) {
        this.context = context;
    }

    public void loadDocumentUrl(String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setShowTitle(true).build();
        // A context that is not an activity needs a new task to start one.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }
}
