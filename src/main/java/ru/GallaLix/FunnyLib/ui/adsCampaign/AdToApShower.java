/*
 * Wraps the FensaTia fullscreen ad SDK as a BaseAdShower. The constructor initializes the SDK with
 * the app key and secret. startLoad resumes the SDK and swaps in a fresh listener that forwards
 * load failure, display and cache updates to adViewLoadListener. It then either reports readiness
 * at once from cached content or asks the SDK to cache. show resumes the SDK and displays the ad
 * with the stored context, and closeAd pauses it and detaches the listener, so startLoad must run
 * before show for any events to arrive.
 */
package ru.GallaLix.FunnyLib.ui.adsCampaign;

import android.content.Context;

import com.fensatia.sdk.FensaTia;
import com.fensatia.sdk.FensaTiaFullscreenAdExtended;
import com.fensatia.sdk.FensaTiaFullscreenAdListener;

import ru.GallaLix.FunnyLib.model.BaseAdShower;

/**
 * Fullscreen FensaTia ads; the only shower whose canPreload returns true, and the SDK state is
 * static, shared by all instances.
 */
public class AdToApShower extends BaseAdShower {

    /**
     * Kept for show, which needs it to display the ad; the builder passes the activity here.
     */
    private Context context;
    private FensaTiaFullscreenAdListener fullscreenAdListener;
    private static final String APP_KEY = "YOUR_FENSATIA_APP_KEY";
    private static final String APP_SECRET = "YOUR_FENSATIA_APP_SECRET";

    public AdToApShower(Context context) {
        super(context);
        this.context = context;
        init(context);
    }


    @Override
    public void startLoad() {
        // Resumed here as well as in show, because closeAd pauses the SDK and a shower that loads
        // again must undo that first.
        FensaTiaFullscreenAdExtended.onResume();
        // The SDK's listener list is static: this shower's listener replaces its earlier one and
        // is removed at closeAd.
        FensaTiaFullscreenAdExtended.removeFullscreenAdListener(fullscreenAdListener);
        fullscreenAdListener = new FensaTiaFullscreenAdListener() {

            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onLoadingFailed() {
                if (null != adViewLoadListener) {
                    adViewLoadListener.adLoadError();
                }
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onDisplayed() {
                if (null != adViewLoadListener) {
                    adViewLoadListener.adShow();
                }
            }

            // Reports readiness when startLoad had to call cacheContent and the cache has now
            // filled.
            @Override
            public void onCacheUpdated() {
                if (null != adViewLoadListener) {
                    adViewLoadListener.adViewReady();
                }
            }
        };
        FensaTiaFullscreenAdExtended.addFullscreenAdListener(fullscreenAdListener);
        // Enable the close button countdown
        FensaTiaFullscreenAdExtended.setCloseButtonCountdownEnabled(true);

        // Content cached by an earlier load is reported ready without a new cache request.
        if (FensaTiaFullscreenAdExtended.hasCachedContent()) {
            if (null != adViewLoadListener) {
                adViewLoadListener.adViewReady();
            }
        } else {
            FensaTiaFullscreenAdExtended.cacheContent();
        }
    }

    @Override
    public void closeAd() {
        FensaTiaFullscreenAdExtended.onPause();
        FensaTiaFullscreenAdExtended.removeFullscreenAdListener(fullscreenAdListener);
    }

    @Override
    public void show() {
        FensaTiaFullscreenAdExtended.onResume();
        FensaTiaFullscreenAdExtended.showFullscreenAdExtended(context);
    }

    @Override
    public String getCampaignName() {
        return "AdToAp";
    }

    @Override
    public boolean canPreload() {
        return true;
    }

    /**
     * Static, so every new shower initializes the shared SDK again.
     */
    public static void init(Context context) {
        FensaTia.getInstance().initialize(context, APP_KEY, APP_SECRET);
    }

}
