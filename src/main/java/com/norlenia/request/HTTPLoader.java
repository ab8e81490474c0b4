package com.norlenia.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlenia.utils.DeviceUtils;
import com.norlenia.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET request to one URL with the device's user agent. getStatus gives the HTTP status of the
 * last request, or -1 if it failed before one arrived.
 */
public class HTTPLoader {

	private static final String TAG = "NORLENIA:HTTPLoader";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	protected final Context mContext;
	protected final String mUrl;
	private int mStatus = -1;

	public HTTPLoader(Context context, String url) {
		mContext = context;
		mUrl = url;
	}

	protected HttpURLConnection connect() throws IOException {
		Log.info_(TAG, "Request: " + mUrl);
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		String userAgent = DeviceUtils.getDeviceInfo(mContext);
		if (userAgent != null) {
			connection.setRequestProperty("User-Agent", userAgent);
		}
		mStatus = connection.getResponseCode();
		return connection;
	}

	/**
	 * Returns the decoded image, or null if the status is not 200 or the body is no image.
	 */
	public Bitmap executeGetImage() {
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			connection = connect();
			if (mStatus == HttpURLConnection.HTTP_OK) {
				InputStream is = connection.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			}
		} catch (IOException e) {
			Log.error(TAG, "Cannot load image " + mUrl + ": " + e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}

	public int getStatus() {
		return mStatus;
	}

}
