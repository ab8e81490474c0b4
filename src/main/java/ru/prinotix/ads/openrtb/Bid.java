/*
 * Holds one bid read from a response JSON object, keeping its id, impid and adm fields.
 */
package ru.prinotix.ads.openrtb;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Bid {

	private String id;
	private String impressionId;
	private String adMarkup;

	/* package */Bid(JSONObject json) throws UnsupportedEncodingException, JSONException {
		this.id = json.getString("id");
		this.impressionId = json.getString("impid");
		// The adm value arrives URL-encoded and is decoded as UTF-8; a missing key makes getString
		// throw JSONException.
		this.adMarkup = URLDecoder.decode(json.getString("adm"), "UTF-8");
	}

	public String getId() {
		return id;
	}

	public String getImpressionId() {
		return impressionId;
	}

	public String getAdMarkup() {
		return adMarkup;
	}

}
