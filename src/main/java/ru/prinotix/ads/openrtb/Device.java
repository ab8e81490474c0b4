package ru.prinotix.ads.openrtb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ru.prinotix.ads.AdsManager;

/**
 * OpenRTB device object. Only the geo is kept (and parcelled); the rest is read from the platform
 * each time the request is serialized, so it describes the device when the request is sent.
 */
public class Device implements Parcelable {

	/**
	 * OpenRTB 2.1 device type "mobile/tablet".
	 */
	private static final int DEVICE_TYPE_MOBILE = 1;

	private Geo geo;

	Device() {
		geo = new Geo(true);
	}

	private Device(Parcel parcel) {
		geo = (Geo) parcel.readValue(Geo.class.getClassLoader());
	}

	public Geo getGeo() {
		return geo;
	}

	/**
	 * OpenRTB connection types: 1 ethernet, 2 wifi, 3 cellular of unknown generation; null when
	 * not connected or unknown.
	 */
	private static Integer getConnectionType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_ETHERNET:
				return 1;
			case ConnectivityManager.TYPE_WIFI:
				return 2;
			case ConnectivityManager.TYPE_MOBILE:
				return 3;
			default:
				return null;
		}
	}

	JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		String userAgent = System.getProperty("http.agent");
		if (!TextUtils.isEmpty(userAgent)) {
			json.put("ua", userAgent);
		}
		if (geo != null) {
			json.put("geo", geo.toJSON());
		}
		json.put("make", Build.MANUFACTURER);
		json.put("model", Build.MODEL);
		json.put("os", "Android");
		json.put("osv", Build.VERSION.RELEASE);
		json.put("language", Locale.getDefault().getLanguage());
		json.put("js", 1);
		json.put("devicetype", DEVICE_TYPE_MOBILE);

		Context context = AdsManager.getInstance().getApplicationContext();
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String carrier = tm == null ? null : tm.getNetworkOperatorName();
			if (!TextUtils.isEmpty(carrier)) {
				json.put("carrier", carrier);
			}
			Integer connectionType = getConnectionType(context);
			if (connectionType != null) {
				json.put("connectiontype", connectionType);
			}
		}

		// CPU facts go to the extension, the standard object has no place for them.
		JSONObject ext = new JSONObject();
		ext.put("cpucores", CpuInfo.getCoresCount());
		long cpuSpeed = CpuInfo.getCpuSpeedHz();
		if (cpuSpeed > 0) {
			ext.put("cpufreq", cpuSpeed);
		}
		json.put("ext", ext);
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeValue(geo);
	}

	public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
		public Device createFromParcel(Parcel parcel) {
			return new Device(parcel);
		}

		public Device[] newArray(int size) {
			return new Device[size];
		}
	};
}
