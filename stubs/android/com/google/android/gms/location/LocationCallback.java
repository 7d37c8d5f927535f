// Stand-in for Google Play services location's LocationCallback, written for this project from its
// callers (called members only).
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
