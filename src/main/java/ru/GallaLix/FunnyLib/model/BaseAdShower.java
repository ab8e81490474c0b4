/*
 * Base for ad display implementations. Subclasses load, show and close an ad, name its campaign,
 * and say whether it can be preloaded. Callers attach an AdViewLoadListener to receive load, show,
 * click and error callbacks.
 */
package ru.GallaLix.FunnyLib.model;

import android.content.Context;

public abstract class BaseAdShower {
    /**
     * Every callback has an empty default body, so listeners override only the events they need.
     */
    public static abstract class AdViewLoadListener{
        /**
         * Called when an ad is received and finished downloading.
         */
        public void adViewReady() {}

        public void adShow() {}

        public void adClick() {}

        public void adLoadError() {}
    }

    protected final static String TEST_DEVICE_ID = "CCFF1923FBD998A8CD3F00F2B8367285";

    public AdViewLoadListener adViewLoadListener;

    /**
     * The context is accepted but not stored here; subclasses keep what they need.
     */
    public BaseAdShower(Context context) {}

    public abstract void show();

    public abstract void closeAd();

    public abstract String getCampaignName();

    public abstract void startLoad();

    public abstract boolean canPreload();

    public void setAdViewLoadListener(AdViewLoadListener adViewLoadListener) {
        this.adViewLoadListener = adViewLoadListener;
    }
}
