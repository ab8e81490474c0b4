/*
 * Pairs a domain with a JSON cookie object, built either directly or from a Cursor row whose
 * column 0 holds the domain and column 1 the cookie JSON text. Malformed JSON is rethrown as a
 * RuntimeException.
 */
package ru.prinotix.ads;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class DspCookie {
	private String domain;
	private JSONObject cookie;

	DspCookie(Cursor cursor) {
		try {
			domain = cursor.getString(0);
			cookie = new JSONObject(cursor.getString(1));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public DspCookie(String domain, JSONObject cookie) {

		this.domain = domain;
		this.cookie = cookie;
	}


	String getDomain() {
		return domain;
	}

	String getCookie() {
		return cookie.toString();
	}

	JSONObject getCookieAsJson() {
		return cookie;
	}
}
