// Stand-in for Google Play Services' LocationRequest: the real library is not served; this keeps how
// often the fixes asked of a LocationClient should come (the app asks for high accuracy only, and the
// client always uses GPS).
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }
}
