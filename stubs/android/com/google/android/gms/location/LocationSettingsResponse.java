// Stand-in for Google Play services location's LocationSettingsResponse, written for this project from
// its callers (called members only): the answer of a passed settings check, no members read.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
