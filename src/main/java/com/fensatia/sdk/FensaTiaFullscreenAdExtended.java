/*
 * Wraps the fullscreen dialog of FensaTiaFullscreenAd with static state shared by all callers: a
 * list of listeners, one cached fullscreen banner, the countdown setting and a paused flag.
 * cacheContent preloads a banner through FensaTia and stores it; showFullscreenAdExtended hands
 * the stored banner to show, or null so the dialog loads one, and turns the banner view's events
 * into the listeners' calls. Every notification loops over a copy of the list, so a listener may
 * add or remove listeners while it is being called.
 */
package com.fensatia.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Fullscreen ad with listeners, a cached ad and a close button countdown. While paused (between
 * onPause and onResume) nothing is cached or shown.
 */
public class FensaTiaFullscreenAdExtended extends FensaTiaFullscreenAd {
    /**
     * Static, so listeners stay registered until removed.
     */
    private static final List<FensaTiaFullscreenAdListener> listeners = new ArrayList<FensaTiaFullscreenAdListener>();
    private static boolean closeButtonCountdownEnabled;
    private static boolean paused;
    /**
     * Holds one banner at most; a later cacheContent replaces it.
     */
    private static Banner cachedBanner;

    public static void addFullscreenAdListener(FensaTiaFullscreenAdListener listener) {
        listeners.add(listener);
    }

    public static void removeFullscreenAdListener(FensaTiaFullscreenAdListener listener) {
        listeners.remove(listener);
    }

    public static void setCloseButtonCountdownEnabled(boolean enabled) {
        closeButtonCountdownEnabled = enabled;
    }

    public static void onPause() {
        paused = true;
    }

    public static void onResume() {
        paused = false;
    }

    public static boolean hasCachedContent() {
        return cachedBanner != null;
    }

    /**
     * Gets a fullscreen ad ready; the listeners get onCacheUpdated when it is, or onLoadingFailed.
     */
    public static void cacheContent() {
        if (paused) {
            // While paused nothing is requested and the listeners get no call.
            return;
        }
        for (FensaTiaFullscreenAdListener listener : new ArrayList<FensaTiaFullscreenAdListener>(listeners)) {
            listener.onLoadingStarted();
        }
        FensaTia.getInstance().preloadAd(FensaTiaAdSize.FULLSCREEN, new AdRequestCallback() {
            @Override
            public void AdRequestFinished() {
            }

            @Override
            public void BannerReceived(Banner banner) {
                // Replaces any banner cached before.
                cachedBanner = banner;
                for (FensaTiaFullscreenAdListener listener : new ArrayList<FensaTiaFullscreenAdListener>(listeners)) {
                    listener.onCacheUpdated();
                }
            }

            @Override
            public void AdRequestFailed(Exception exception) {
                for (FensaTiaFullscreenAdListener listener : new ArrayList<FensaTiaFullscreenAdListener>(listeners)) {
                    listener.onLoadingFailed();
                }
            }
        });
    }

    /**
     * Shows the cached ad, or loads one and shows it.
     */
    public static void showFullscreenAdExtended(Context context) {
        if (paused) {
            return;
        }
        Banner banner = cachedBanner;
        // Cleared before showing, so a cached banner is shown only once and hasCachedContent turns
        // false.
        cachedBanner = null;
        // Clicks reach no listener, since this listener does not override onBannerClicked.
        show(context, banner, closeButtonCountdownEnabled, new FensaTiaBannerListenerAdapter() {
            @Override
            public void onLoadingStarted(FensaTiaBanner fensaTiaBanner) {
                for (FensaTiaFullscreenAdListener listener : new ArrayList<FensaTiaFullscreenAdListener>(listeners)) {
                    listener.onLoadingStarted();
                }
            }

            @Override
            public void onLoadingFailed(FensaTiaBanner fensaTiaBanner, String message) {
                for (FensaTiaFullscreenAdListener listener : new ArrayList<FensaTiaFullscreenAdListener>(listeners)) {
                    listener.onLoadingFailed();
                }
            }

            @Override
            public void onBannerDisplayed(FensaTiaBanner fensaTiaBanner) {
                for (FensaTiaFullscreenAdListener listener : new ArrayList<FensaTiaFullscreenAdListener>(listeners)) {
                    listener.onDisplayed();
                }
            }

            @Override
            public void onBannerClosed(FensaTiaBanner fensaTiaBanner, String reason) {
                for (FensaTiaFullscreenAdListener listener : new ArrayList<FensaTiaFullscreenAdListener>(listeners)) {
                    listener.onClosed();
                }
            }
        });
    }
}
