/*
 * Parses the server's JSON body into Banner objects, kept in array order; a missing "banners"
 * array leaves the list empty, and malformed JSON throws JSONException to the caller.
 */
package com.norlenia.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: {"banners": [banner, ...]}, each banner as Banner reads it.
 */
public class Response {

	private static final String BANNERS = "banners";

	private final List<Banner> mBanners = new ArrayList<Banner>();

	public Response(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONArray banners = root.optJSONArray(BANNERS);
		if (banners != null) {
			for (int i = 0; i < banners.length(); i++) {
				// getJSONObject throws if any element is not an object, so one bad element fails
				// the whole response.
				mBanners.add(new Banner(banners.getJSONObject(i)));
			}
		}
	}

	public List<Banner> getBanners() {
		return mBanners;
	}

}
