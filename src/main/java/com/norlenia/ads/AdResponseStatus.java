package com.norlenia.ads;

/**
 * Outcome of one banner request: banners received, none to show (HTTP 204), or a failure.
 */
public enum AdResponseStatus {
	RESPONSE_OK,
	RESPONSE_EMPTY,
	RESPONSE_ERROR
}
