/*
 * Holds the setting key names for AdMob; only this package can construct it.
 */
package ru.prinotix.ads;

public final class AdMob extends AdNetwork {
    public static final String TEST_DEVICES = "TEST_DEVICES";
    public static final String AD_UNIT_ID = "AD_UNIT_ID";

    AdMob() {
    }
}
