package com.norlenia.request;

import android.content.Context;

import com.norlenia.utils.Log;
import com.norlenia.utils.Utils;

import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Asks the ad server for banners. Status 200 carries them as JSON (see Response), 204 means there
 * is none to show now.
 */
public class HTTPBannerLoader extends HTTPLoader {

	private static final String TAG = "NORLENIA:HTTPBannerLoader";

	private final boolean mCustomUrl;

	public HTTPBannerLoader(Context context, String url) {
		this(context, url, false);
	}

	/**
	 * customUrl: the URL comes from the view's options (mad_url) and is requested as given.
	 */
	public HTTPBannerLoader(Context context, String url, boolean customUrl) {
		super(context, url);
		mCustomUrl = customUrl;
	}

	/**
	 * Returns the server's banners for status 200, otherwise null.
	 */
	public Response loadBanners() {
		if (mCustomUrl) {
			Log.warning(TAG, "Banners are loaded from the custom url " + mUrl);
		}
		Response response = null;
		HttpURLConnection connection = null;
		try {
			connection = connect();
			if (getStatus() == HttpURLConnection.HTTP_OK) {
				InputStream is = connection.getInputStream();
				try {
					response = new Response(Utils.getStreamContent(is));
				} finally {
					is.close();
				}
			}
		} catch (IOException e) {
			Log.error(TAG, "Cannot load banners: " + e.getMessage());
		} catch (JSONException e) {
			Log.error(TAG, "Cannot read banners: " + e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return response;
	}

}
