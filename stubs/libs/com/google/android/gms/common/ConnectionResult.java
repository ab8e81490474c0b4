// Stand-in for Google Play Services' ConnectionResult: the real library is not served; this holds the
// status codes a Play Services check answers with.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
}
