package com.norlenia.ads;

/**
 * Theme of the SDK's own images; JarUtils looks themed images up under "<density>/<theme>/".
 */
public final class AdStyleManager {

	private static final String DEFAULT_THEME = "default";

	private AdStyleManager() {}

	public static String getCurrentTheme() {
		return DEFAULT_THEME;
	}

}
