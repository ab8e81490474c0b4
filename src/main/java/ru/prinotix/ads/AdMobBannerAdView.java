/*
 * Shows a Google Mobile Ads banner inside this view and turns a bid request's targeting data into
 * an ad request. setData supplies the bid request, ad unit id and test device ids, and a second
 * call throws IllegalStateException. loadAd marks the view LOADING, builds the request from
 * keywords, birth year, gender, location and test devices, fixes the ad size on the first load,
 * hides the inner view and starts loading. The shared listener then moves the state to SHOWING and
 * reveals the view, or moves it to FAILED, and reports an opened ad as a banner click. Lifecycle
 * calls go straight to the inner view.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest.Builder;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import ru.prinotix.ads.openrtb.BidRequest;
import ru.prinotix.ads.openrtb.User.Gender;

/**
 * Wraps a Play Services AdView; it stays hidden until a load succeeds, then becomes visible.
 */
class AdMobBannerAdView extends BannerAdViewImplementation {
    /**
     * Set by the first setData call and never cleared, so each instance accepts its data only
     * once.
     */
    private boolean initializeOnce;
    /**
     * Source of targeting for loadAd; when null, the request carries no keywords, birthday, gender
     * or location.
     */
    private BidRequest request;
    /**
     * Ids added to every ad request; null adds none.
     */
    private ArrayList<String> testDevices;
    /**
     * Callbacks from the inner ad view drive this wrapper's state and visibility.
     */
    private AdListener listener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            AdsLog.d("AdMob: request failed: " + errorCode);
            // The inner view stays hidden after a failure, because loadAd hid it before
            // requesting.
            AdMobBannerAdView.this.setState(State.FAILED);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            AdsLog.d("AdMob: request finished");
            AdMobBannerAdView.this.setState(State.SHOWING);
            // The only place the inner view is made visible; the constructor and loadAd both set
            // it to GONE.
            AdMobBannerAdView.this.adView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // A click is reported only when an action listener is registered.
            if (AdMobBannerAdView.this.getOnActionPerformedListener() != null) {
                AdMobBannerAdView.this.getOnActionPerformedListener().onBannerClicked(AdMobBannerAdView.this);
            }
        }
    };
    /**
     * Field initializers run after the superclass constructor returns, so getContext() already has
     * the view's context here.
     */
    com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getContext());
    /**
     * Target size in pixels, captured on the first loadAd and zero until then.
     */
    private int adWidth;
    private int adHeight;

    public AdMobBannerAdView(Context context) {
        this(context, null, 0);
    }

    public AdMobBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobBannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.adView.setId(7825015);
        this.adView.setAdListener(this.listener);
        // GONE keeps the empty ad view out of layout until onAdLoaded shows it.
        this.adView.setVisibility(View.GONE);
        addView(this.adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Synchronized so two concurrent calls cannot both pass the initializeOnce check.
     */
    synchronized void setData(BidRequest request, String adUnitId, ArrayList<String> testDevices) {
        if (this.initializeOnce) {
            throw new IllegalStateException(getClass().getSimpleName() + " is already initialized");
        }
        this.initializeOnce = true;
        this.request = request;
        this.testDevices = testDevices;
        this.adView.setAdUnitId(adUnitId);
    }

    /**
     * Nothing is persisted, and restoreFromBundle ignores its bundle.
     */
    @Override
    public Bundle saveToBundle() {
        return null;
    }

    @Override
    public void restoreFromBundle(Bundle b) {
    }

    /**
     * Turns pixel targets into dp and picks one of five standard sizes on an exact match,
     * otherwise a custom size; for example, 320 x 50 dp gives BANNER, while 300 x 55 dp on a wider
     * screen gives a custom 300 x 50.
     */
    private static AdSize calculateAdSize(Context context, int targetWidth, int targetHeight) {
        AdSize adSize;
        if (targetWidth <= 0 || targetHeight <= 0) {
            AdsLog.e("Invalid target dimension: " + targetWidth + " x " + targetHeight);
            AdsLog.v("AdMob: selecting typical banner FULL_WIDTHxAUTO_HEIGHT");
            // -1 and -2 are the library's full-width and auto-height values.
            adSize = new AdSize(-1, -2);
        } else {
            Resources resources = context.getResources();
            int width = Appearance.pxToDp(resources, targetWidth);
            int height = Appearance.pxToDp(resources, targetHeight);
            if (width == AdSize.BANNER.getWidth() && height == AdSize.BANNER.getHeight()) {
                AdsLog.v("AdMob: selecting banner size BANNER");
                adSize = AdSize.BANNER;
            } else if (width == AdSize.MEDIUM_RECTANGLE.getWidth() && height == AdSize.MEDIUM_RECTANGLE.getHeight()) {
                AdsLog.v("AdMob: selecting banner size MEDIUM_RECTANGLE");
                adSize = AdSize.MEDIUM_RECTANGLE;
            } else if (width == AdSize.FULL_BANNER.getWidth() && height == AdSize.FULL_BANNER.getHeight()) {
                AdsLog.v("AdMob: selecting banner size FULL_BANNER");
                adSize = AdSize.FULL_BANNER;
            } else if (width == AdSize.LEADERBOARD.getWidth() && height == AdSize.LEADERBOARD.getHeight()) {
                AdsLog.v("AdMob: selecting banner size LEADERBOARD");
                adSize = AdSize.LEADERBOARD;
            } else if (width == AdSize.WIDE_SKYSCRAPER.getWidth() && height == AdSize.WIDE_SKYSCRAPER.getHeight()) {
                AdsLog.v("AdMob: selecting banner size WIDE_SKYSCRAPER");
                adSize = AdSize.WIDE_SKYSCRAPER;
            } else {
                // -1 means full width when the target spans the whole screen
                int idealWidth = targetWidth == resources.getDisplayMetrics().widthPixels ? -1 : Appearance.pxToDp(resources, targetWidth);
                int idealHeight = height;
                // Heights are rounded down to a standard height: 50 up to below 60 gives 50, 60 up
                // to below 90 gives 60, and 90 up to below 250 gives 90; heights under 50 or over
                // 250 are kept as they are.
                if (height >= AdSize.BANNER.getHeight() && height < AdSize.FULL_BANNER.getHeight()) {
                    idealHeight = AdSize.BANNER.getHeight();
                } else if (height >= AdSize.FULL_BANNER.getHeight() && height < AdSize.LEADERBOARD.getHeight()) {
                    idealHeight = AdSize.FULL_BANNER.getHeight();
                } else if (height >= AdSize.LEADERBOARD.getHeight() && height < AdSize.MEDIUM_RECTANGLE.getHeight()) {
                    idealHeight = AdSize.LEADERBOARD.getHeight();
                } else if (height == AdSize.MEDIUM_RECTANGLE.getHeight()) {
                    idealHeight = AdSize.MEDIUM_RECTANGLE.getHeight();
                }
                adSize = new AdSize(idealWidth, idealHeight);
                AdsLog.v("AdMob: selecting banner size custom: " + idealWidth + " x " + idealHeight);
            }
        }
        return adSize;
    }

    /**
     * The inner ad view pauses, resumes or is destroyed along with this view's lifecycle.
     */
    @Override
    public void onResume() {
        this.adView.resume();
    }

    @Override
    public void onPause() {
        this.adView.pause();
    }

    @Override
    public void onDestroy() {
        this.adView.destroy();
    }

    @Override
    public BannerAd getAd() {
        return null;
    }

    @Override
    public void loadAd() {
        // The listener later replaces LOADING with SHOWING or FAILED.
        setState(State.LOADING);
        Builder builder = new Builder();
        if (this.request != null) {
            // App keywords, then app content keywords, then user keywords are added in turn.
            Iterator<String> appKeywords = this.request.getApp().getKeywords().iterator();
            while (appKeywords.hasNext()) {
                builder.addKeyword(appKeywords.next());
            }
            Iterator<String> contentKeywords = this.request.getApp().getContent().getKeywords().iterator();
            while (contentKeywords.hasNext()) {
                builder.addKeyword(contentKeywords.next());
            }
            Iterator<String> userKeywords = this.request.getUser().getKeywords().iterator();
            while (userKeywords.hasNext()) {
                builder.addKeyword(userKeywords.next());
            }
            // Only the year is known.
            if (this.request.getUser().getYearOfBirth() > 0) {
                // Day and month are fixed, so a birth year of 1990 becomes 1 February 1990; a year
                // of zero or less sets no birthday.
                builder.setBirthday(new GregorianCalendar(this.request.getUser().getYearOfBirth(), Calendar.FEBRUARY, 1).getTime());
            }
            Gender gender = this.request.getUser().getGender();
            if (gender != null) {
                // Codes follow the library's gender constants, 1 male and 2 female; OTHER and any
                // unlisted value send 0, unknown.
                int genderCode = 0;
                switch (gender) {
                    case FEMALE:
                        genderCode = 2;
                        break;
                    case MALE:
                        genderCode = 1;
                        break;
                    case OTHER:
                        genderCode = 0;
                        break;
                }
                builder.setGender(genderCode);
            }
            Location location = this.request.getUserLocation();
            if (location != null) {
                builder.setLocation(location);
            }
        }
        // Test devices come only from setData and are added whether or not a bid request is set.
        if (this.testDevices != null) {
            Iterator<String> testDeviceIds = this.testDevices.iterator();
            while (testDeviceIds.hasNext()) {
                builder.addTestDevice(testDeviceIds.next());
            }
        }
        // Target size is read on the first load only, since the ad view accepts its size once; the
        // values stay available from getAdWidth and getAdHeight.
        if (this.adView.getAdSize() == null) {
            // Later loads keep this first size even if the view has been resized since.
            this.adWidth = getTargetWidth();
            this.adHeight = getTargetHeight();
            this.adView.setAdSize(calculateAdSize(getContext(), this.adWidth, this.adHeight));
        }
        // Hiding before each load keeps the previous ad off screen until the new one arrives.
        this.adView.setVisibility(View.GONE);
        this.adView.loadAd(builder.build());
    }

    @Override
    public void resetState() {
    }

    /**
     * Pixel width given to calculateAdSize on the first load, or zero before any load.
     */
    public int getAdWidth() {
        return this.adWidth;
    }

    public int getAdHeight() {
        return this.adHeight;
    }
}
