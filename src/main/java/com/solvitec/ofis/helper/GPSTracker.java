package com.solvitec.ofis.helper;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.solvitec.ofis.CustomDialogs;

/**
 * The device's last known position, from the GPS or the network provider. The caller must hold a
 * location permission.
 */
public class GPSTracker {

    private final Context context;
    private boolean canGetLocation;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                try {
                    Location lastKnown = locationManager.getLastKnownLocation(provider);
                    if (location == null) {
                        location = lastKnown;
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True when a location provider is switched on.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * The last known latitude, 0 while no position is known.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Asks the user to switch location on; Settings opens the device's location settings.
     */
    public void showSettingsAlert() {
        CustomDialogs customDialogs = new CustomDialogs(context);
        customDialogs.createUniversalDialog(true, "Location is off",
                "Turn on location so that we can tell whether you are at the space.", true, "Cancel", "Settings",
                command -> {
                    if (command.equals("POSITIVE")) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
    }
}
