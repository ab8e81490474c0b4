package com.norlenia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Persistent device ids (IMEI, Android ID, MAC) may go into the ad request only on devices
 * without Google Play Services, which gives apps its advertising id instead.
 */
public final class AdIdUtils {

	private static final String GOOGLE_PLAY_SERVICES = "com.google.android.gms";

	private AdIdUtils() {}

	public static boolean isExtendedIdsAllowed(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES, 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

}
