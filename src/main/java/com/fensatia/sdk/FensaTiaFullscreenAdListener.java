package com.fensatia.sdk;

/**
 * Events of the fullscreen ad shown by FensaTiaFullscreenAdExtended.
 */
public interface FensaTiaFullscreenAdListener {
    void onLoadingStarted();

    void onLoadingFailed();

    void onClosed();

    void onDisplayed();

    /**
     * A fullscreen ad has been cached by cacheContent and can be shown at once.
     */
    void onCacheUpdated();
}
