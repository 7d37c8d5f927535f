// Stand-in for Google Play services location's LocationRequest, written for this project from its
// callers (called members only).
package com.google.android.gms.location;

import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;
    private long fastestInterval;
    private int priority;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    long getFastestInterval() {
        return fastestInterval != 0 ? fastestInterval : interval;
    }

    /** The enabled providers that serve this request; GPS only for high accuracy. */
    List<String> providers(LocationManager locationManager) {
        List<String> providers = new ArrayList<>();
        for (String provider : locationManager.getProviders(true)) {
            if (provider.equals(LocationManager.PASSIVE_PROVIDER)
                    || (provider.equals(LocationManager.GPS_PROVIDER) && priority != PRIORITY_HIGH_ACCURACY)) {
                continue;
            }
            providers.add(provider);
        }
        return providers;
    }
}
