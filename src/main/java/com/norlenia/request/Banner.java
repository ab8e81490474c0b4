/*
 * Reads one banner's markup and its time on screen from a JSON object, with empty markup and 15000
 * ms as the defaults passed to Utils.
 */
package com.norlenia.request;

import com.norlenia.utils.Utils;

import org.json.JSONObject;

/**
 * One banner: {"html": "<markup>", "duration": milliseconds on screen}.
 */
public class Banner {

	private static final String HTML = "html";
	private static final String DURATION = "duration";
	private static final long DEFAULT_DURATION = 15000;

	private final String mHtml;
	private final long mDurationTime;

	public Banner(JSONObject json) {
		mHtml = Utils.extractString(json, HTML, "");
		mDurationTime = Utils.extractLong(json, DURATION, DEFAULT_DURATION);
	}

	public String getHtml() {
		return mHtml;
	}

	public long getDurationTime() {
		return mDurationTime;
	}

}
