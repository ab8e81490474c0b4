/*
 * Parses an OpenRTB bid response from JSON into its seat bids and any DSP cookies found under
 * "ext". The id and seatbid fields are required and their absence propagates as JSONException,
 * while cookie parsing failures are logged and reported without failing the whole response. getBid
 * then looks for the bid that matches an impression id.
 */
package ru.prinotix.ads.openrtb;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.prinotix.ads.AdsLog;
import ru.prinotix.ads.DspCookie;
import ru.prinotix.ads.ErrorReporter;

public class BidResponse {

	private String requestId;
	private List<SeatBid> seatBids;
	private List<DspCookie> cookies = new ArrayList<DspCookie>();

	public BidResponse(JSONObject json) throws UnsupportedEncodingException,
			JSONException {
		// getString and getJSONArray throw when "id" or "seatbid" is missing, so the constructor
		// fails before any cookies are read.
		requestId = json.getString("id");
		seatBids = new ArrayList<SeatBid>();
		JSONArray array = json.getJSONArray("seatbid");
		for (int i = 0; i < array.length(); i++) {
			seatBids.add(new SeatBid(array.getJSONObject(i)));
		}

		// An error from here on only affects the cookies. Cookies parsed before the failure stay
		// in the list, and the seat bids are kept.
		try {
			if (!json.isNull("ext")) {
				JSONObject ext = json.getJSONObject("ext");

				JSONObject extCookies = null;
				// "ext":{"cookie":
				if (!ext.isNull("cookie")) {
					extCookies = ext.getJSONObject("cookie");
				}

				// ext:{cookies:
				if (!ext.isNull("cookies")) {
					extCookies = ext.getJSONObject("cookies");
				}

				if (extCookies != null) {
					// Each key is taken as a domain, and its value must be an object describing
					// that domain's cookie.
					Iterator<String> iter = extCookies.keys();
					while (iter.hasNext()) {
						String domain = iter.next();
						JSONObject dspCookieJson = extCookies
								.getJSONObject(domain);
						DspCookie dspCookie = new DspCookie(domain,
								dspCookieJson);
						cookies.add(dspCookie);
					}
				}
			}
		} catch (Exception e) {
			AdsLog.e("Cannot parse cookies!", e);
			ErrorReporter.ParsingError pe = new ErrorReporter.ParsingError("",
					json.toString(), "Cannot parse cookies", e);
			ErrorReporter.getInstance().addError(pe);
		}

	}

	public String getRequestId() {
		return requestId;
	}

	/**
	 * Seat bids are searched in response order, and the first match wins. If no seat bid holds the
	 * impression id, the result is null.
	 */
	public Bid getBid(String impressionId) {
		Bid bid = null;
		for (SeatBid seatBid : seatBids) {
			bid = seatBid.getBid(impressionId);
			if (bid != null) {
				break;
			}
		}
		return bid;
	}

	public List<DspCookie> getCookies() {
		return Collections.unmodifiableList(cookies);
	}
}
