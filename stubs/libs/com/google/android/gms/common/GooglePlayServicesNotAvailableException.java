// Stand-in for Google Play Services' GooglePlayServicesNotAvailableException: the real library is not
// served; the stand-ins never throw it, but callers of AdvertisingIdClient catch it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
