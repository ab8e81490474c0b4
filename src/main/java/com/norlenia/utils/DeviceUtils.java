/*
 * Collects device details for an ad SDK: identifiers, carrier, network type, screen and content
 * size, density bucket and granted permissions, returned as strings or Dimension values. Most
 * getters check for a null Context or a missing permission first and return null rather than
 * throw, and the extended-ID getters also require AdIdUtils.isExtendedIdsAllowed. Hashed
 * identifiers pass through md5 or SHA1 and then convertToHex. getUuid joins up to ten parts,
 * hashes them with SHA1 and reshapes the hex via parseUUIDhash. Three static caches (density,
 * permission list, random id) are filled on first use and kept for the life of the process.
 */
package com.norlenia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norlenia.ads.Dimension;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class DeviceUtils {
	private final static String TAG =  "NORLENIA:DeviceUtils";
	
	/**
	 * Short names emitted by getPermissions, one per granted platform permission, in the order
	 * checked there.
	 */
	private static final String PERM_NETWORK = "network";
	private static final String PERM_COARSE_LOCATION = "coarse_location";
	private static final String PERM_FINE_LOCATION = "fine_location";
	private static final String PERM_NETWORK_STATE = "network_state";
	private static final String PERM_WIFI_STATE = "wifi_state";
	private static final String PERM_CALENDAR_W = "write_calendar";
	private static final String PERM_CALENDAR_R = "read_calendar";
	private static final String PERM_EXTERNAL_STORAGE = "photoalbum";
	
	/**
	 * Codes returned by getNetworkType; the mobile ones come from getSubTypeOfMobileConnectivity.
	 */
	private static final String NT_UNRECOGNIZEABLE = "0";
	private static final String NT_ETHERNET = "1";
	private static final String NT_WIFI = "2";
	private static final String NT_UNKNOWN = "3";
	private static final String NT_2G = "4";
	private static final String NT_3G = "5";
	private static final String NT_4G = "6";

	/**
	 * Density buckets returned by getDeviceDensityPrefix.
	 */
	private static final String MDPI = "mdpi";
	private static final String LDPI = "ldpi";
	private static final String HDPI = "hdpi";
	private static final String XHDPI = "xhdpi";

	/**
	 * SharedPreferences file and key under which getRandomId persists its value.
	 */
	private static final String RANDOM_ID_STORAGE = "random_id_storage";
	private static final String RANDOM_ID_FIELD = "random_id";
	
	/**
	 * -1 means not read yet; getDeviceDensity replaces it with the first display density it reads
	 * and then always returns that.
	 */
	private static float mDensity = -1;
	
	/**
	 * Comma-free cache of getPermissions; volatile so a value computed on one thread is seen by
	 * others, though two threads can both compute it on first use.
	 */
	private static volatile String mPermissions = null;
	
	/**
	 * Process-wide copy of the persisted random id, guarded by getRandomId being synchronized.
	 */
	private static String randomId = null;

	/**
	 * Returns 40 lowercase hex characters; the byte count passed to update equals text.length()
	 * because ISO-8859-1 encodes every char as exactly one byte.
	 */
	public static String SHA1(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] sha1hash;
		md.update(text.getBytes("iso-8859-1"), 0, text.length());
		sha1hash = md.digest();
		return convertToHex(sha1hash);
	}

	/**
	 * Returns true only when the permission is granted to this process or its caller; any
	 * exception is logged and treated as not granted.
	 */
	public static boolean checkAccess(Context context, String permission) {
		try {
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		} catch (Exception ex) {
			Log.warning(TAG, "Cant check permission '" + permission + "', weird exception: " + ex.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Fails fast with IllegalStateException when either INTERNET or ACCESS_NETWORK_STATE is
	 * missing; other permissions are not checked.
	 */
	public static void checkPermissions(Context context) {
		boolean internetAccess = checkAccess(context, Manifest.permission.INTERNET);
		boolean networkState = checkAccess(context, Manifest.permission.ACCESS_NETWORK_STATE);

		if (internetAccess == false || networkState == false) {
			throw new IllegalStateException(
					"You should specify at least INTERNET and ACCESS_NETWORK_STATE permissions to use mAd SDK!");
		}
	}

	/**
	 * Emits two hex chars per byte, high nibble first, keeping leading zeros; e.g. byte 0xA3 gives
	 * "a3" and 0x05 gives "05".
	 */
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			// Masking after the unsigned shift drops the sign-extended bits of a negative byte, so
			// 0xA3 yields 10, not a negative value.
			int half = (b >>> 4) & 0x0F;
			int twoHalves = 0;
			do {
				buf.append((0 <= half) && (half <= 9) ? (char) ('0' + half) : (char) ('a' + (half - 10)));
				// Second pass of the loop: twoHalves is 0 then 1, so the body runs exactly twice,
				// taking the low nibble the second time.
				half = b & 0x0F;
			} while (twoHalves++ < 1);
		}
		return buf.toString();
	}

	/**
	 * Null when the context is null or extended IDs are not allowed.
	 */
	public static String getAndroidId(Context context) {
		if (context == null || !AdIdUtils.isExtendedIdsAllowed(context)) {
			return null;
		}

		String result = Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		return result;
	}

	/**
	 * Formats the operator's MCC and MNC as numbers joined by a dash; e.g. "310026" becomes
	 * "310-26" because parseInt drops the leading zero.
	 */
	public static String getCarrierCode(Context context) {
		if (context == null) {
			return null;
		}

		if (!checkAccess(context, Manifest.permission.READ_PHONE_STATE)) {
			return null;
		}

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = telephonyManager.getNetworkOperator();
		if (networkOperator != null) {
			try {
				// An operator string shorter than three chars or with non-digits throws here and
				// falls through to the null return.
				String codeMCC = networkOperator.substring(0, 3);
				String codeMNC = networkOperator.substring(3);
				return Integer.parseInt(codeMCC) + "-" + Integer.parseInt(codeMNC);
			} catch (Exception ex) {
			}
		}

		return null;
	}

	/**
	 * May be empty when no operator is registered; null only for a null context or missing
	 * READ_PHONE_STATE.
	 */
	public static String getCarrierName(Context context) {
		if (context == null || !checkAccess(context, Manifest.permission.READ_PHONE_STATE)) {
			return null;
		}

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getNetworkOperatorName();
	}

	public static String getCurrentLocale() {
		return Locale.getDefault().toString();
	}

	/**
	 * Converts a size in dp to pixels, e.g. 320x50 at density 1.5 becomes 480x75.
	 */
	public static Dimension getDensityDimension(Context context, Dimension size) {
		float density = getDeviceDensity(context);
		int width = Math.round(size.getWidth() * density);
		int height = Math.round(size.getHeight()* density);
		return new Dimension(width, height);
	}

	/**
	 * The context is only used on the first call; later calls return the cached value whatever
	 * context is passed.
	 */
	public static float getDeviceDensity(Context context) {
		if (mDensity < 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			mDensity = metrics.density;
		}
		return mDensity;
	}

	/**
	 * Buckets allow a 0.01 tolerance at each bound: 0.75 or less is ldpi, up to 1.0 mdpi, up to
	 * 1.5 hdpi; e.g. 1.33 gives hdpi and 2.0 gives xhdpi.
	 */
	public static String getDeviceDensityPrefix(Context context) {
		if (context == null) {
			return null;
		}
		float density = getDeviceDensity(context);
		if (isFloatEqual(density, 0.75f) || density < 0.75f) {
			return LDPI;
		}
		else if (isFloatEqual(density, 1.0f) || density < 1.0f) {
			return MDPI;
		}
		else if (isFloatEqual(density, 1.5f) || density < 1.5) {
			return HDPI;
		}
		else {
			return XHDPI;
		}
	}

	/**
	 * Returns the telephony device id, or null when extended IDs are disallowed or
	 * READ_PHONE_STATE is missing; getDeviceId below returns the same value under the same checks.
	 */
	public static String getDeviceIMEI(Context context) {
		if (!AdIdUtils.isExtendedIdsAllowed(context) || !checkAccess(context, Manifest.permission.READ_PHONE_STATE)) {
			return null;
		}

		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		return telephonyManager.getDeviceId();
	}

	public static String getDeviceId(Context context) {
		if (!AdIdUtils.isExtendedIdsAllowed(context) || !checkAccess(context, Manifest.permission.READ_PHONE_STATE)) {
			return null;
		}

		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		return telephonyManager.getDeviceId();
	}

	/**
	 * Reads the JVM "http.agent" property; null if it is unset or reading it throws.
	 */
	public static String getDeviceInfo(Context context) {
		String deviceInfo = null;
		try {
			deviceInfo = System.getProperty("http.agent");
		} catch (Exception ex) {
		}
		return deviceInfo;
	}

	/**
	 * Joins manufacturer and brand as "manufacturer,brand", falls back to whichever is non-null,
	 * and returns null if both are null.
	 */
	public static String getDevicemake() {
		String result = null;
		if (Build.MANUFACTURER != null) {
			result = Build.MANUFACTURER;
			if (Build.BRAND != null) {
				result += "," + Build.BRAND;
			}
		}
		else if (Build.BRAND != null) {
			result = Build.BRAND;
		}

		return result;
	}

	/**
	 * MD5 hex of the telephony device id; null when IDs are disallowed, the id is unavailable or
	 * hashing fails.
	 */
	public static String getDidMD5(Context context) {
		if (!AdIdUtils.isExtendedIdsAllowed(context)) {
			return null;
		}

		String temp = getDeviceIMEI(context);

		if (temp != null) {
			try {
				temp = md5(temp);
			}
			catch (Exception ex) {
				temp = null;
			}
		}

		return temp;
	}

	/**
	 * Same as getDidMD5 but with a 40-char SHA1 hex.
	 */
	public static String getDidSHA1(Context context) {
		if (!AdIdUtils.isExtendedIdsAllowed(context)) {
			return null;
		}

		String temp = getDeviceIMEI(context);

		if (temp != null) {
			try {
				temp = SHA1(temp);
			}
			catch (Exception ex) {
				temp = null;
			}
		}

		return temp;
	}

	/**
	 * Resolves the application label from its string resource; any failure of the lookup yields
	 * null.
	 */
	public static String getDisplayedName(Context context) {
		if (context == null) {
			return null;
		}

		String appName = null;
		try {
			appName = context.getString(context.getApplicationInfo().labelRes);
		}
		catch (Exception ex) {
		}
		return appName;
	}

	/**
	 * MD5 hex of ANDROID_ID; getAndroidId already applies the context and extended-ID checks.
	 */
	public static String getDpidMD5(Context context) {
		String temp = getAndroidId(context);

		if (temp != null) {
			try {
				temp = md5(temp);
			}
			catch (Exception ex) {
				temp = null;
			}
		}

		return temp;
	}

	public static String getDpidSHA1(Context context) {
		String temp = getAndroidId(context);

		if (temp != null) {
			try {
				temp = SHA1(temp);
			}
			catch (Exception ex) {
				temp = null;
			}
		}

		return temp;
	}

	/**
	 * Returns the Wi-Fi DHCP address as dotted text, or null without ACCESS_WIFI_STATE.
	 */
	public static String getIP(Context context) {
		if (context == null || !checkAccess(context, Manifest.permission.ACCESS_WIFI_STATE)) {
			return null;
		}

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		int ip = wifiManager.getDhcpInfo().ipAddress;
		String ipString = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);

		return ipString;
	}

	/**
	 * Returns the package name of every installed application reported by PackageManager, in its
	 * order.
	 */
	public static List<String> getInstalledApps(Context context) {
		List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		List<String> packageNames = new LinkedList<String>();

		Iterator<ApplicationInfo> iterator = packages.iterator();
		while (iterator.hasNext()) {
			ApplicationInfo applicationInfo = iterator.next();
			packageNames.add(applicationInfo.packageName);
		}

		return packageNames;
	}

	/**
	 * Null for a null context or without ACCESS_WIFI_STATE; callers hash the result.
	 */
	private static String getMac(Context context) {
		if (context == null || !checkAccess(context, Manifest.permission.ACCESS_WIFI_STATE)) {
			return null;
		}

		return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}

	/**
	 * Unlike the other hash getters, md5 itself swallows the algorithm failure and returns null.
	 */
	public static String getMacMD5(Context context) {
		if (!AdIdUtils.isExtendedIdsAllowed(context)) {
			return null;
		}

		String hash = getMac(context);
		if (hash != null) {
			hash = md5(hash);
		}

		return hash;
	}

	public static String getMacSHA1(Context context) {
		if (!AdIdUtils.isExtendedIdsAllowed(context)) {
			return null;
		}

		String temp = getMac(context);

		if (temp != null) {
			try {
				temp = SHA1(temp);
			}
			catch (Exception ex) {
				temp = null;
			}
		}

		return temp;
	}
	
	/**
	 * Walks up the parent chain so an embedded child activity resolves to its top-level host.
	 */
	private static Activity getMainActivity(Activity activity) {
		if (activity.getParent() != null) {
			return getMainActivity(activity.getParent());
		} else {
			return activity;
		}
	}

	/**
	 * The context must be an Activity, otherwise the cast throws; the content view reports 0x0
	 * until it has been laid out.
	 */
	public static Dimension getMaxSize(Context context) {
		Activity activity = (Activity)context;
		activity = getMainActivity(activity);
		ViewGroup v = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		return new Dimension(v.getWidth(), v.getHeight());
	}

	/**
	 * Pixel content size divided by density and rounded, e.g. 1080x1700 at density 3.0 gives
	 * 360x567.
	 */
	public static Dimension getMaxSizeInDp(Context context) {
		Dimension size = getMaxSize(context);
		float density = getDeviceDensity(context);
		int width = Math.round(size.getWidth()/density);
		int height = Math.round(size.getHeight()/density);
		return new Dimension(width, height);
	}

	/**
	 * Null for a null context, missing ACCESS_NETWORK_STATE or no active network; other network
	 * types map to "0".
	 */
	public static String getNetworkType(Context context){
		if (context == null) {
			return null;
		}
		if (!checkAccess(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			return null;
		}
	
		ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return null;
		}

		switch (networkInfo.getType()) {
			case ConnectivityManager.TYPE_ETHERNET: return NT_ETHERNET;
			case ConnectivityManager.TYPE_WIFI: return NT_WIFI;
			case ConnectivityManager.TYPE_MOBILE: return getSubTypeOfMobileConnectivity(networkInfo);
			default: return NT_UNRECOGNIZEABLE;
		}
	}

	public static String getPackageName(Context context) {
		if (context == null) {
			return null;
		} else {
			return context.getApplicationContext().getPackageName();
		}
	}

	/**
	 * Builds the list once; later calls return the cached string even if permissions change while
	 * the process runs.
	 */
	public static String getPermissions(Context context){
		if (context == null) {
			return null;
		}
		if (mPermissions != null) {
			return mPermissions;
		}

		List<String> permissions = new LinkedList<String>();
		if (checkAccess(context, Manifest.permission.INTERNET)) {
			permissions.add(PERM_NETWORK);
		}
		if (checkAccess(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			permissions.add(PERM_COARSE_LOCATION);
		}
		if (checkAccess(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
			permissions.add(PERM_FINE_LOCATION);
		}
		if (checkAccess(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			permissions.add(PERM_NETWORK_STATE);
		}
		if (checkAccess(context, Manifest.permission.ACCESS_WIFI_STATE)) {
			permissions.add(PERM_WIFI_STATE);
		}
		if (checkAccess(context, Manifest.permission.WRITE_CALENDAR)) {
			permissions.add(PERM_CALENDAR_W);
		}
		if (checkAccess(context, Manifest.permission.READ_CALENDAR)) {
			permissions.add(PERM_CALENDAR_R);
		}
		if (checkAccess(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			permissions.add(PERM_EXTERNAL_STORAGE);
		}
		// The result is cached even when no permission is granted.
		mPermissions = Utils.collectionToString(permissions);
		return mPermissions;
	}

	// Make sure that random ID will be same throughout all application run
	// to do that we need to store this ID to SharedPreferences
	private static synchronized String getRandomId(Context context) {
		// Returns the cached id so SharedPreferences is read at most once per process after
		// success.
		if (randomId != null) {
			return randomId;
		}
		// A null context yields an empty string that is not cached, so a later call with a context
		// can still load or create the id.
		if (context == null) {
			return "";
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(RANDOM_ID_STORAGE, Context.MODE_PRIVATE);
		String storedValue = sharedPreferences.getString(RANDOM_ID_FIELD, null);
		if (storedValue != null) {
			randomId = storedValue;
		} else {
			SecureRandom random = new SecureRandom();
			// A non-negative 128-bit value in hex, up to 32 chars; leading zero digits are
			// dropped, so it can be shorter.
			randomId = "RAI" + new BigInteger(128, random).toString(16);
			// commit writes synchronously, so the id is on disk before it is returned.
			sharedPreferences.edit().putString(RANDOM_ID_FIELD, randomId).commit();
		}
		return randomId;
	}

	/**
	 * Full display size in pixels from the default display metrics.
	 */
	public static Dimension getScreenSize(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
		return new Dimension(outMetrics.widthPixels, outMetrics.heightPixels);
	}

	/**
	 * Pixel size divided by density and rounded, e.g. 1080x1920 at density 3.0 gives 360x640.
	 */
	public static Dimension getScreenSizeInDp(Context context) {
		Dimension size = getScreenSize(context);
		float density = getDeviceDensity(context);
		int width = Math.round(size.getWidth()/density);
		int height = Math.round(size.getHeight()/density);
		return new Dimension(width, height);
	}

	/**
	 * Groups telephony subtypes into the 2G, 3G and 4G codes.
	 */
	private static String getSubTypeOfMobileConnectivity(NetworkInfo networkInfo) {
		switch (networkInfo.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			// 2G
			return NT_2G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			// 3G
			return NT_3G;
		case TelephonyManager.NETWORK_TYPE_LTE:
			// 4G
			return NT_4G;
		// Any subtype not listed above, including unknown, gets the "3" code.
		default:
			return NT_UNKNOWN;
		}
	}

	/**
	 * Produces a deterministic UUID-shaped string from up to ten parts; the same parts always give
	 * the same result.
	 */
	public static String getUuid(Context context, String... lines) {
		// More than ten parts are rejected because the key always has exactly ten slots.
		if (lines.length > 10) {
			throw new ArrayIndexOutOfBoundsException();
		}

		// A single null part is replaced by the persisted random id, writing into the caller's
		// array if one was passed.
		if (lines.length == 1 && lines[0] == null) {
			lines[0] = DeviceUtils.getRandomId(context);
		}

		StringBuilder sb = new StringBuilder();

		// Always keep same length
		for (int i = 0; i < 10; i++) {
			// Slots 0 to 8 always end with "::" so missing and null parts still keep positions;
			// e.g. ("a","b") builds "a::b::" followed by 14 colons.
			if (i >= lines.length && i != 9) {
				sb.append("::");
				continue;
			}

			// The tenth slot has no trailing separator and adds nothing when absent.
			if (i >= lines.length && i == 9) {
				continue;
			}

			// A null part in slots 0 to 8 contributes only its separator.
			if (lines[i] == null && i != 9) {
				sb.append("::");
				continue;
			}

			// Reached only for a non-null part, or a null tenth slot which appends nothing.
			if (lines[i] != null || i != 9) {
				if (i != 9) {
					sb.append(lines[i]).append("::");
				} else {
					sb.append(lines[i]);
				}
			}
		}

		String uuid = null;
		try {
			// Null is returned if the digest or charset is unavailable.
			uuid = DeviceUtils.SHA1(sb.toString());
		} catch (NoSuchAlgorithmException e) {
			return uuid;
		} catch (UnsupportedEncodingException e) {
			return uuid;
		}

		// The 40-char SHA1 hex is reshaped into the 8-4-4-4-12 layout.
		return DeviceUtils.parseUUIDhash(uuid);
	}

	/**
	 * Tolerance of 0.01 covers densities such as 1.499 that do not hit the bucket bounds exactly.
	 */
	private static boolean isFloatEqual(float a, float b) {
		return Math.abs(a - b) < 0.01;
	}

	/**
	 * True only when there is an active network and it is connected; the context must be non-null.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Sends a request to the URI and returns true only for HTTP 200; I/O errors return false
	 * silently, other exceptions are logged and also return false.
	 */
	public static boolean isResourceAvailable(Context context, String uri) {
		HttpURLConnection urlConnection = null;

		boolean rc = false;
		try {
			
			// Skips the request when the active network is neither connected nor connecting.
			if (!((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()
					.isConnectedOrConnecting())
				return rc;

			urlConnection = (HttpURLConnection) new URL(uri).openConnection();

			// One-second limits for both connecting and reading keep the check short.
			urlConnection.setConnectTimeout(1000);
			urlConnection.setReadTimeout(urlConnection.getConnectTimeout());
			urlConnection.connect();
			rc = (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK);
		} catch (IOException ex) {
			// cannot open resource
		} catch (Exception ex) {
			Log.warning(TAG, "Unexpected connection error in resource availability check: " + ex.getMessage());
			Log.warning(TAG, Log.getStack(ex));
		} finally {
			// Disconnects in every case so the connection is released even after a failure.
			if (urlConnection != null)
				try {
					urlConnection.disconnect();
				} catch (Exception ex) {
				}
		}
		return rc;
	}

	/**
	 * Returns 32 lowercase hex chars, or null if MD5 is unavailable.
	 */
	public static String md5(String string) {
		byte[] hash;
		String result = null;

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Encodes with the platform default charset, unlike SHA1 which uses ISO-8859-1, so
			// non-ASCII input hashes differently between the two.
			md5.update(string.getBytes());
			hash = md5.digest();

			result = convertToHex(hash);
		}
		catch (NoSuchAlgorithmException e) {
		}

		return result;
	}

	/**
	 * Needs at least 30 hex chars and returns null otherwise; only the first 30 and the last char
	 * are used.
	 */
	protected static String parseUUIDhash(String str) {
		if (str.length() < 30) {
			return null;
		}
		String timeLow = str.substring(0, 8);

		String timeMid = str.substring(8, 12);

		// The third group is "4" followed by chars 12-14, giving the version-4 marker.
		String timeHi = "4" + str.substring(12, 15);

		String clockSeq = "";
		// The last hex char picks the first digit of the fourth group: 0-3 gives "8", 4-7 "9", 8-b
		// "a", c-f "b", keeping the standard variant bits.
		String clockSeqOrigin = str.substring(str.length() - 1);

		if (clockSeqOrigin.equals("0") || clockSeqOrigin.equals("1") || clockSeqOrigin.equals("2")
				|| clockSeqOrigin.equals("3")) {
			clockSeq = "8";
		} else if (clockSeqOrigin.equals("4") || clockSeqOrigin.equals("5") || clockSeqOrigin.equals("6")
				|| clockSeqOrigin.equals("7")) {
			clockSeq = "9";
		} else if (clockSeqOrigin.equals("8") || clockSeqOrigin.equals("9") || clockSeqOrigin.equals("a")
				|| clockSeqOrigin.equals("b")) {
			clockSeq = "a";
		} else if (clockSeqOrigin.equals("c") || clockSeqOrigin.equals("d") || clockSeqOrigin.equals("e")
				|| clockSeqOrigin.equals("f")) {
			clockSeq = "b";
		}
		// The fourth group ends with chars 15-17 of the hash.
		clockSeq += str.substring(15, 18);

		// The last group takes chars 18-29, the twelve chars a UUID node field holds.
		String node = str.substring(18, 30);
		return timeLow + "-" + timeMid + "-" + timeHi + "-" + clockSeq + "-" + node;
	}
}
