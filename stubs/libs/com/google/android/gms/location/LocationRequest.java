// Stand-in for Google Play Services' LocationRequest: the real library is not served; this keeps how
// accurate and how often the fixes asked of a LocationClient should be.
package com.google.android.gms.location;

public final class LocationRequest {

    /** Fixes from every enabled provider, GPS included. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority;
    long interval = 3600000;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }
}
