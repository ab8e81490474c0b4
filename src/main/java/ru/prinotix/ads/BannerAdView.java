/*
 * Hosts a banner ad inside a RelativeLayout and handles loading, display, periodic refresh, clicks
 * and saved state. An ad arrives either through an AdRequest, whose listener hands the result to
 * loadAd, or directly as a BannerAd. loadAd builds an invisible secondary banner, and when that
 * banner reports LOADING to SHOWING, swapBanners promotes it to primary and tears down the old one
 * on a later frame. A failed request falls back to an additional ad network if one is set;
 * otherwise RefreshHandler schedules a retry using the clamped refresh interval. The measured
 * size, kept in targetViewWidth and targetViewHeight, gates showAd calls made before layout and is
 * pushed to both banners whenever it changes.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.prinotix.ads.mraid.ContainerState;
import ru.prinotix.ads.openrtb.BannerSlot;
import ru.prinotix.ads.openrtb.BidRequest;

/**
 * The view measures to zero size until a primary banner exists, so it takes no space while nothing
 * is displayed. Callers forward onResume, onPause and onDestroy so that refresh timing and the
 * banners' lifecycle follow the host.
 */
public class BannerAdView extends RelativeLayout {
    /**
     * Posts MESSAGE_REFRESH to trigger refreshAd. Every place that schedules a refresh removes
     * pending messages first, so at most one refresh is queued.
     */
    BannerAdView.RefreshHandler refreshHandler;
    /**
     * Bounds in milliseconds that checkRefreshInterval clamps nonzero intervals into.
     */
    private static final long MIN_INTERVAL = 20000L;
    private static final long MAX_INTERVAL = 200000L;
    private static final int MESSAGE_REFRESH = 1;

    /**
     * Milliseconds between automatic refreshes. 0 disables both refresh and retry scheduling at
     * every place this field is checked.
     */
    long refreshInterval;
    OnClickBehavior onClickBehavior;
    String placementId;
    BannerAdView.BannerAdViewListener listener;
    /**
     * Fallback network used by loadAdditionalNetworkAd when a request fails or returns no banner.
     * When this is null, failures are reported to the listener instead.
     */
    AdNetwork additionalAdNetwork;
    private Bundle additionalAdNetworkParams;
    private boolean fullscreen;
    /**
     * Last nonzero measured size in pixels. -1 means the view has not been measured yet or the
     * size was reset after the view went GONE.
     */
    int targetViewWidth;
    int targetViewHeight;
    /**
     * bannerPrimary is the banner on screen and bannerSecondary is the one loading invisibly
     * behind it. The secondary becomes primary in swapBanners.
     */
    BannerAdViewImplementation bannerPrimary;
    BannerAdViewImplementation bannerSecondary;
    AdRequest request;
    /**
     * Set once onLoadingStarted has fired for the current load, so loadAd does not report it a
     * second time after onRequestStarted already did.
     */
    boolean loadingStartNotified;
    /**
     * True while a showAd(long) call waits for the first measurement. recheckSize clears it and
     * repeats the call.
     */
    boolean waitingForTargetSize;
    private AdRequest.AdRequestListener requestListener;
    private BannerAdViewImplementation.OnStateChangedListener secondaryBannerListener;
    private BannerAdViewImplementation.OnActionPerformedListener primaryBannerListener;
    private Runnable recheckSize;
    private Runnable resizeBanner;

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.targetViewWidth = -1;
        this.targetViewHeight = -1;
        // Receives the outcome of this.request. A successful result that is not a BannerAd is
        // treated as a failure.
        this.requestListener = new AdRequest.AdRequestListener() {
            public void onRequestStarted(AdRequest request) {
                AdsLog.v("Ad request started");
                BannerAdView.this.loadingStartNotified = true;
                if(BannerAdView.this.listener != null) {
                    BannerAdView.this.listener.onLoadingStarted(BannerAdView.this);
                }

            }

            public void onRequestFinished(AdRequest request, boolean successful) {
                AdsLog.v("Ad request finished");
                AdRequest.ErrorType errorType;
                if(successful) {
                    Ad ad = request.getAd();
                    if(ad != null && ad instanceof BannerAd) {
                        BannerAdView.this.loadAd((BannerAd)ad);
                    } else {
                        if(ad != null) {
                            AdsLog.e("Received invalid ad type");
                        }

                        // A missing ad or an ad of the wrong type falls through to the failure
                        // branch below.
                        successful = false;
                    }
                }

                if(!successful) {
                    // With a fallback network the failure is not reported here. The fallback
                    // banner's own state change decides whether the load succeeds or is reported
                    // as failed.
                    if(BannerAdView.this.additionalAdNetwork != null) {
                        BannerAdView.this.loadAdditionalNetworkAd();
                    } else {
                        // Schedules a retry after one interval, replacing any pending refresh.
                        if(BannerAdView.this.refreshInterval > 0L) {
                            BannerAdView.this.refreshHandler.removeMessages(MESSAGE_REFRESH);
                            BannerAdView.this.refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, BannerAdView.this.refreshInterval);
                        }

                        // Defaults to INTERNAL_ERROR when the request recorded no error type.
                        errorType = request.getErrorType() != null?request.getErrorType(): AdRequest.ErrorType.INTERNAL_ERROR;
                        if(BannerAdView.this.listener != null) {
                            BannerAdView.this.listener.onLoadingFailed(BannerAdView.this, errorType, request.getErrorDescription());
                        }
                    }
                }

            }
        };
        // Attached only to the secondary banner. A successful load promotes it. A failed load
        // destroys it, schedules a retry and reports the failure.
        this.secondaryBannerListener = new BannerAdViewImplementation.OnStateChangedListener() {
            public void onStateChanged(BannerAdViewImplementation banner, BannerAdViewImplementation.State oldState, BannerAdViewImplementation.State newState) {
                if(oldState == BannerAdViewImplementation.State.LOADING && newState == BannerAdViewImplementation.State.SHOWING) {
                    BannerAdView.this.swapBanners();
                } else if(oldState == BannerAdViewImplementation.State.LOADING && newState == BannerAdViewImplementation.State.FAILED) {
                    BannerAdView.this.destroySecondaryBanner();
                    if(BannerAdView.this.refreshInterval > 0L) {
                        BannerAdView.this.refreshHandler.removeMessages(MESSAGE_REFRESH);
                        BannerAdView.this.refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, BannerAdView.this.refreshInterval);
                    }

                    if(BannerAdView.this.listener != null) {
                        BannerAdView.this.listener.onLoadingFailed(BannerAdView.this, AdRequest.ErrorType.INTERNAL_ERROR, "Failed to display banner");
                    }
                }

            }
        };
        // Attached only to the primary banner. After a click is reported, onClickBehavior runs;
        // with the default CLOSE_AD this removes both banners.
        this.primaryBannerListener = new BannerAdViewImplementation.OnActionPerformedListener() {
            public void onBannerClicked(BannerAdViewImplementation banner) {
                // AdMobBannerAdView clicks are reported with no click-through URL and without
                // calling BannerAd.onClick.
                if(banner instanceof AdMobBannerAdView) {
                    if(BannerAdView.this.listener != null) {
                        BannerAdView.this.listener.onBannerClicked(BannerAdView.this, null);
                    }

                    BannerAdView.this.onClickBehavior.onClick(BannerAdView.this);
                } else {
                    BannerAd ad = banner.getAd();
                    // The listener and the click behavior run only when the ad's own onClick
                    // returns true.
                    if(ad != null && ad.onClick(BannerAdView.this.getContext(), BannerAdView.this.placementId)) {
                        if(BannerAdView.this.listener != null) {
                            BannerAdView.this.listener.onBannerClicked(BannerAdView.this, ad.getClickThroughUrl());
                        }

                        BannerAdView.this.onClickBehavior.onClick(BannerAdView.this);
                    }
                }

            }
        };
        // Posted from onMeasure while waitingForTargetSize is set. Once both dimensions are known,
        // it reissues showAd with the stored interval.
        this.recheckSize = new Runnable() {
            public void run() {
                if(BannerAdView.this.waitingForTargetSize && BannerAdView.this.targetViewWidth != -1 && BannerAdView.this.targetViewHeight != -1) {
                    BannerAdView.this.waitingForTargetSize = false;
                    BannerAdView.this.showAd(BannerAdView.this.refreshInterval);
                }

            }
        };
        // Pushes the current target size to both banners. It is posted from onMeasure, so it runs
        // after the measure pass ends, and the removeCallbacks call before each post keeps only
        // one run pending.
        this.resizeBanner = new Runnable() {
            public void run() {
                if(BannerAdView.this.bannerPrimary != null) {
                    BannerAdView.this.bannerPrimary.onTargetSizeChanged(BannerAdView.this.targetViewWidth, BannerAdView.this.targetViewHeight);
                }

                if(BannerAdView.this.bannerSecondary != null) {
                    BannerAdView.this.bannerSecondary.onTargetSizeChanged(BannerAdView.this.targetViewWidth, BannerAdView.this.targetViewHeight);
                }

            }
        };
        // The default click behavior closes the ad.
        this.onClickBehavior = BannerAdView.OnClickBehavior.CLOSE_AD;
        this.refreshHandler = new BannerAdView.RefreshHandler(this);
        // In a layout editor the view draws a black box with a centered white label instead of
        // loading anything.
        if(this.isInEditMode()) {
            View background = new View(context);
            background.setBackgroundColor(Color.BLACK);
            this.addView(background, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView label = new TextView(context);
            label.setText("BannerAdView");
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
            label.setTextColor(Color.WHITE);
            this.addView(label, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    public BannerAdView(Context context) {
        this(context, null, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Saves the request, the settings and the primary banner's bundle. The loading secondary
     * banner is not saved, so a load in progress is dropped on restore.
     */
    protected Parcelable onSaveInstanceState() {
        AdsLog.v("Saving BannerAdView state");
        Parcelable superState = super.onSaveInstanceState();
        BannerAdView.SavedState ss = new BannerAdView.SavedState(superState);
        ss.setRequest(this.request);
        ss.refreshInterval = this.refreshInterval;
        ss.onClickBehavior = this.onClickBehavior;
        ss.placementId = this.placementId;
        if(this.additionalAdNetwork == null) {
            // An empty string marks that no fallback network is set; onRestoreInstanceState skips
            // empty names.
            ss.additionalAdNetworkClass = "";
        } else {
            // Stored by canonical class name and recreated by reflection on restore.
            ss.additionalAdNetworkClass = this.additionalAdNetwork.getClass().getCanonicalName();
        }

        ss.additionalAdNetworkParams = this.additionalAdNetworkParams;
        if(this.bannerPrimary != null) {
            ss.primaryBannerState = this.bannerPrimary.saveToBundle();
        }

        ss.fullscreen = this.isFullscreen();
        return ss;
    }

    /**
     * Rebuilds the fields from SavedState, recreates the fallback network, reattaches the request
     * listener and restores the primary banner as visible.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        AdsLog.v("Restoring BannerAdView state");
        if(!(state instanceof BannerAdView.SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            BannerAdView.SavedState ss = (BannerAdView.SavedState)state;
            super.onRestoreInstanceState(ss.getSuperState());
            this.request = ss.getRequest();
            this.refreshInterval = ss.refreshInterval;
            this.onClickBehavior = ss.onClickBehavior;
            this.placementId = ss.placementId;
            this.setFullscreen(ss.fullscreen);
            if(!TextUtils.isEmpty(ss.additionalAdNetworkClass)) {
                // Only a class name ending in AdMob is accepted; any other name throws.
                if(!ss.additionalAdNetworkClass.endsWith("AdMob")) {
                    throw new RuntimeException("Internal error");
                }

                try {
                    // Loaded with the AdMob class's loader and instantiated through its
                    // no-argument constructor. Any reflection failure becomes a RuntimeException.
                    this.additionalAdNetwork = (AdNetwork)Class.forName(ss.additionalAdNetworkClass, true, AdMob.class.getClassLoader()).newInstance();
                    this.additionalAdNetworkParams = ss.additionalAdNetworkParams;
                } catch (Exception e) {
                    throw new RuntimeException("Internal error", e);
                }
            }

            if(this.request != null) {
                // Reattaches the listener so a request that is still running reports back to this
                // view.
                this.request.addAdRequestListener(this.requestListener);
            }

            if(ss.primaryBannerState != null) {
                // The restored banner is already showing, so, as in swapBanners, it gets the click
                // listener but no state listener.
                this.bannerPrimary = BannerAdViewImplementation.createBanner(this.getContext(), ss.primaryBannerState, this);
                this.bannerPrimary.setFullscreen(this.isFullscreen());
                this.bannerPrimary.restoreFromBundle(ss.primaryBannerState);
                this.bannerPrimary.setOnStateChangedListener(null);
                this.bannerPrimary.setOnActionPerformedListener(this.primaryBannerListener);
                this.attachBanner(this.bannerPrimary);
                this.bannerPrimary.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Instantiates the network class through its no-argument constructor. The params are kept and
     * later passed to the fallback banner. Reflection failures are rethrown as RuntimeException.
     */
    public void setAdditionalAdNetwork(Class<? extends AdNetwork> adNetwork, Bundle params) {
        try {
            this.additionalAdNetwork = adNetwork.newInstance();
            this.additionalAdNetworkParams = params;
        } catch (Exception e) {
            throw new RuntimeException("Internal sdk error", e);
        }
    }

    /**
     * Loads one ad with no refresh.
     */
    public void showAd() {
        this.showAd(0L);
    }

    /**
     * Defers loading until the view has been measured. With an unknown size it only sets
     * waitingForTargetSize; the next onMeasure posts recheckSize, which calls back here. The
     * interval is clamped later, in showAd(AdRequest, long).
     */
    public void showAd(long refreshInterval) {
        // Cancels any pending refresh, in the deferred case too.
        this.refreshHandler.removeMessages(MESSAGE_REFRESH);
        this.refreshInterval = refreshInterval;
        if(this.targetViewWidth != -1 && this.targetViewHeight != -1) {
            this.showAd(this.targetViewWidth, this.targetViewHeight, refreshInterval);
        } else {
            this.waitingForTargetSize = true;
        }

    }

    public void showAd(int targetViewWidth, int targetViewHeight) {
        this.showAd(targetViewWidth, targetViewHeight, 0L);
    }

    /**
     * Builds a BANNER request for the given pixel size and this view's placement.
     */
    public void showAd(int targetViewWidth, int targetViewHeight, long refreshInterval) {
        this.showAd(new AdRequest(AdRequest.AdType.BANNER, targetViewWidth, targetViewHeight, this.placementId), refreshInterval);
    }

    public void showAd(AdRequest adRequest) {
        this.showAd(adRequest, 0L);
    }

    /**
     * Accepts only requests with exactly one BannerSlot. It resets both banners and cancels the
     * previous request before adopting this one.
     */
    public void showAd(AdRequest adRequest, long refreshInterval) {
        if(adRequest.getSlots().size() != 1) {
            throw new IllegalArgumentException("Request must contain exactly 1 slot. Perform request manually and call showAd(Ad)");
        } else if(!(adRequest.getSlots().get(0) instanceof BannerSlot)) {
            throw new IllegalArgumentException("Request must contain BannerSlot, not " + adRequest.getSlots().get(0).getClass().getSimpleName());
        } else {
            this.loadingStartNotified = false;
            this.resetState();
            // For example, 5000 becomes 20000, 300000 becomes 200000 and -1 becomes 0.
            this.refreshInterval = checkRefreshInterval(refreshInterval);
            this.request = adRequest;
            this.request.addAdRequestListener(this.requestListener);
            // A request that already finished successfully goes straight to loadAd. Otherwise the
            // listener added above receives the result once the request ends.
            if(adRequest.isFinished() && adRequest.isSuccessful()) {
                this.loadAd((BannerAd)adRequest.getAd());
            } else {
                this.startAdRequest();
            }

        }
    }

    /**
     * The slot's own placement wins. The view's placementId fills it only when the slot has none,
     * and having neither throws before the request starts.
     */
    final void startAdRequest() {
        BannerSlot slot = (BannerSlot)this.request.getSlots().get(0);
        if(TextUtils.isEmpty(slot.getPlacementId())) {
            if(TextUtils.isEmpty(this.placementId)) {
                throw new RuntimeException("You must specify placementId for this BannerView using BannerView.setPlacementId(String placementId) or Slot.setPlacementId(String placementId) before starting the ad request");
            }

            slot.setPlacementId(this.placementId);
        }

        this.request.start();
    }

    /**
     * Displays a ready ad. Refresh is forced to 0, so no refresh is scheduled for this ad.
     */
    public void showAd(Ad ad) {
        if(!(ad instanceof BannerAd)) {
            throw new IllegalArgumentException("BannerAdView expects BannerAd, " + ad.getClass().getSimpleName() + " passed");
        } else {
            this.loadingStartNotified = false;
            this.resetState();
            this.refreshInterval = 0L;
            this.loadAd((BannerAd)ad);
        }
    }

    /**
     * Called by RefreshHandler. An MRAID primary in RESIZED or EXPANDED state postpones the
     * refresh by one interval. Otherwise a new request starts only when a connected network is
     * reported; without one, nothing starts and no new refresh message is posted.
     */
    final void refreshAd() {
        AdsLog.v("Attempting to refresh the ad");
        if(this.bannerPrimary instanceof MraidBannerAdView && (((MraidBannerAdView)this.bannerPrimary).getMraidState() == ContainerState.RESIZED || ((MraidBannerAdView)this.bannerPrimary).getMraidState() == ContainerState.EXPANDED)) {
            AdsLog.w("Aborting ad refresh: marid ad is active");
            if(this.refreshInterval > 0L) {
                this.refreshHandler.removeMessages(MESSAGE_REFRESH);
                this.refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, this.refreshInterval);
            }

        } else {
            ConnectivityManager conMgr = (ConnectivityManager)this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = conMgr.getActiveNetworkInfo();
            if(activeInfo != null && activeInfo.isConnected()) {
                // Cleared so that loadAd or onRequestStarted reports onLoadingStarted again for
                // the refreshed ad.
                this.loadingStartNotified = false;
                this.startAdRequest();
            }

        }
    }

    /**
     * Maps any value to 0 or into the range 20000 to 200000 ms. Values inside the range pass
     * through; for example, 60000 stays 60000.
     */
    private static long checkRefreshInterval(long refreshInterval) {
        if(refreshInterval < 0L) {
            AdsLog.w("Got refresh interval = " + refreshInterval + ", assuming 0 was passed");
            refreshInterval = 0L;
        } else if(refreshInterval == 0L) {
            refreshInterval = 0L;
        } else if(refreshInterval < MIN_INTERVAL) {
            AdsLog.w("Invalid refresh interval = " + refreshInterval + ", interval must be at least 20000ms; assuming interval = 20000");
            refreshInterval = MIN_INTERVAL;
        } else if(refreshInterval > MAX_INTERVAL) {
            AdsLog.w("Invalid refresh interval = " + refreshInterval + ", interval must be at most 200000ms; assuming interval = 200000");
            refreshInterval = MAX_INTERVAL;
        }

        return refreshInterval;
    }

    /**
     * Each banner fills the whole view, and a banner added later draws on top of earlier children.
     */
    private void attachBanner(BannerAdViewImplementation banner) {
        this.addView(banner, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    final void detachBanner(BannerAdViewImplementation banner) {
        this.removeView(banner);
    }

    /**
     * Promotes the secondary banner after it reports SHOWING. Only the primary carries the click
     * listener and only the secondary carries the state listener, so both are moved over. The old
     * primary is brought to the front so it keeps covering the new banner until the posted
     * runnable removes it. The impression, the display callback and the next refresh then follow.
     */
    final void swapBanners() {
        if(this.bannerSecondary == null) {
            throw new NullPointerException("Cannot swap banners, no banner is loading");
        } else {
            AdsLog.v("Swapping banners");
            final BannerAdViewImplementation oldBanner = this.bannerPrimary;
            if(this.bannerPrimary != null) {
                this.bannerPrimary.setOnActionPerformedListener(null);
                this.bringChildToFront(this.bannerPrimary);
            }

            this.bannerPrimary = this.bannerSecondary;
            this.bannerSecondary = null;
            this.bannerPrimary.setOnStateChangedListener(null);
            this.bannerPrimary.setOnActionPerformedListener(this.primaryBannerListener);
            this.bannerPrimary.setVisibility(View.VISIBLE);
            // The impression is recorded once per promotion, at the moment the banner becomes
            // primary.
            if(this.bannerPrimary.getAd() != null) {
                this.bannerPrimary.getAd().onImpression(this.placementId);
            }

            if(this.listener != null) {
                this.listener.onBannerDisplayed(this);
            }

            // The next refresh is timed from display, not from when the request started.
            if(this.refreshInterval > 0L) {
                this.refreshHandler.removeMessages(MESSAGE_REFRESH);
                this.refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, this.refreshInterval);
            }

            // the previously shown banner is torn down after the new one is on screen
            this.post(new Runnable() {
                public void run() {
                    if(oldBanner != null) {
                        oldBanner.onPause();
                        oldBanner.onDestroy();
                        oldBanner.resetState();
                        BannerAdView.this.detachBanner(oldBanner);
                    }

                    BannerAdView.this.requestLayout();
                }
            });
        }
    }

    /**
     * Tears down the primary banner and requests layout. Because onMeasure collapses the view to
     * 0x0 without a primary, the view then takes no space.
     */
    private void destroyPrimaryBanner() {
        if(this.bannerPrimary != null) {
            AdsLog.v("Destroying primary banner");
            this.bannerPrimary.setOnActionPerformedListener(null);
            this.bannerPrimary.onPause();
            this.bannerPrimary.onDestroy();
            this.bannerPrimary.resetState();
            this.detachBanner(this.bannerPrimary);
            this.bannerPrimary = null;
            this.requestLayout();
        }
    }

    /**
     * Removes the state listener before teardown, so state changes during onPause or onDestroy no
     * longer reach secondaryBannerListener.
     */
    final void destroySecondaryBanner() {
        if(this.bannerSecondary != null) {
            AdsLog.v("Destroying secondary banner");
            this.bannerSecondary.setOnStateChangedListener(null);
            this.bannerSecondary.onPause();
            this.bannerSecondary.onDestroy();
            this.bannerSecondary.resetState();
            this.detachBanner(this.bannerSecondary);
            this.bannerSecondary = null;
        }
    }

    /**
     * Builds a new invisible secondary banner for the ad, replacing any earlier one, and starts
     * loading it. The primary stays on screen meanwhile, and secondaryBannerListener decides
     * whether the new banner is swapped in or discarded. A null ad throws.
     */
    final void loadAd(BannerAd ad) {
        if(ad == null) {
            throw new NullPointerException();
        } else {
            this.destroySecondaryBanner();
            this.bannerSecondary = BannerAdViewImplementation.createBanner(this.getContext(), this.placementId, ad, this);
            this.bannerSecondary.setFullscreen(this.isFullscreen());
            this.bannerSecondary.setVisibility(View.INVISIBLE);
            this.bannerSecondary.setOnStateChangedListener(this.secondaryBannerListener);
            this.attachBanner(this.bannerSecondary);
            // The target size can still be -1 when an ad is shown before measurement. resizeBanner
            // updates it after the next measure pass.
            this.bannerSecondary.onTargetSizeChanged(this.targetViewWidth, this.targetViewHeight);
            this.bannerSecondary.loadAd();
            // Reports onLoadingStarted only if onRequestStarted has not already done so for this
            // load.
            if(!this.loadingStartNotified) {
                this.loadingStartNotified = true;
                if(this.listener != null) {
                    this.listener.onLoadingStarted(this);
                }
            }

        }
    }

    /**
     * Loads a banner from the fallback network into the secondary slot, wired the same way as in
     * loadAd. The size comes from the request's single BannerSlot, and any dimension that is -1
     * falls back to the measured view size. For example, a slot of 320 by -1 in a view measured at
     * 1080 by 150 gives 320 by 150. onLoadingStarted is reported every time, regardless of
     * loadingStartNotified.
     */
    final void loadAdditionalNetworkAd() {
        this.destroySecondaryBanner();
        // With no request, the fallback banner is created without a BidRequest.
        BidRequest bidRequest = this.request == null?null:this.request.getBidRequest();
        this.bannerSecondary = BannerAdViewImplementation.createBanner(this.getContext(), bidRequest, this.additionalAdNetwork, this.additionalAdNetworkParams);
        this.bannerSecondary.setFullscreen(this.isFullscreen());
        this.bannerSecondary.setVisibility(View.INVISIBLE);
        this.bannerSecondary.setOnStateChangedListener(this.secondaryBannerListener);
        this.attachBanner(this.bannerSecondary);
        int targetWidth = -1;
        int targetHeight = -1;
        if(this.request != null && this.request.getSlots() != null && this.request.getSlots().size() == 1) {
            BannerSlot slot = (BannerSlot)this.request.getSlots().get(0);
            targetWidth = slot.getWidth();
            targetHeight = slot.getHeight();
        }

        if(targetWidth == -1) {
            targetWidth = this.targetViewWidth;
        }

        if(targetHeight == -1) {
            targetHeight = this.targetViewHeight;
        }

        this.bannerSecondary.onTargetSizeChanged(targetWidth, targetHeight);
        this.bannerSecondary.loadAd();
        if(this.listener != null) {
            this.listener.onLoadingStarted(this);
        }

    }

    /**
     * Stops refresh, destroys both banners and cancels the current request. The request field
     * itself is kept, and REFRESH_AD relies on that to restart the same request.
     */
    void resetState() {
        this.refreshHandler.removeMessages(MESSAGE_REFRESH);
        this.destroyPrimaryBanner();
        this.destroySecondaryBanner();
        if(this.request != null) {
            this.request.cancel();
        }

    }

    public boolean isShowingAd() {
        return this.bannerPrimary != null;
    }

    public boolean isLoadingAd() {
        return this.bannerSecondary != null;
    }

    /**
     * For example, 50 dp at density 2.75 is 137.5, which rounds to 138 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * this.getResources().getDisplayMetrics().density);
    }

    /**
     * Picks a banner height in dp from the screen height in dp: up to 400 gives 32, up to 720
     * gives 50 and taller screens give 90. For example, 1920 px at density 3.0 is 640 dp, giving
     * 50.
     */
    private static int getOptimalHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int densityHeight = (int)(metrics.heightPixels / metrics.density);
        return densityHeight <= 400?32:(densityHeight <= 720?50:90);
    }

    /**
     * Chooses a preferred size, lets RelativeLayout measure with it and records the result as the
     * banner target size. While no banner is showing it reports 0x0, so the empty view takes no
     * space. Changes to the target size and a pending showAd are handled by posted runnables
     * rather than inside the measure pass.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default width in dp, which becomes 768 on tablets. A positive layout width in pixels
        // overrides both and also replaces the spec size.
        int optimalWidth = 320;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        ViewGroup.LayoutParams params = this.getLayoutParams();
        int optimalHeight;
        if(params.width > 0) {
            optimalWidth = params.width;
            widthSize = params.width;
        } else {
            if(AdsManager.getInstance().isTablet()) {
                optimalWidth = 768;
            }

            optimalWidth = this.dpToPx(optimalWidth);
        }

        this.setMinimumWidth(optimalWidth);
        optimalHeight = getOptimalHeight(this.getContext());
        if(params.height > 0) {
            optimalHeight = params.height;
            heightSize = params.height;
        } else {
            optimalHeight = this.dpToPx(optimalHeight);
        }

        this.setMinimumHeight(optimalHeight);
        // Only WRAP_CONTENT caps the size at the preferred value. On a phone at density 2 the
        // width cap is 640 px, so a 1080 px spec becomes 640, while MATCH_PARENT keeps 1080. The
        // original spec modes are kept.
        int width = params.width == ViewGroup.LayoutParams.WRAP_CONTENT && widthSize > optimalWidth?optimalWidth:widthSize;
        int height = params.height == ViewGroup.LayoutParams.WRAP_CONTENT && heightSize > optimalHeight?optimalHeight:heightSize;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
        int oldTargetViewWidth = this.targetViewWidth;
        int oldTargetViewHeight = this.targetViewHeight;
        // A zero measurement keeps the previous target instead of overwriting it.
        if(this.getMeasuredWidth() != 0) {
            this.targetViewWidth = this.getMeasuredWidth();
        }

        if(this.getMeasuredHeight() != 0) {
            this.targetViewHeight = this.getMeasuredHeight();
        }

        if(oldTargetViewWidth != this.targetViewWidth || oldTargetViewHeight != this.targetViewHeight) {
            AdsLog.v("Changing banner target size from: " + oldTargetViewWidth + "x" + oldTargetViewHeight + " to: " + this.targetViewWidth + "x" + this.targetViewHeight);
            this.removeCallbacks(this.resizeBanner);
            this.post(this.resizeBanner);
        }

        // The targets were recorded from the real measurement above, before this zeroing, so
        // banners still load at the size the view would take.
        if(!this.isShowingAd() && !this.isInEditMode()) {
            this.setMeasuredDimension(0, 0);
        }

        // Completes a deferred showAd once layout has produced a size.
        if(this.waitingForTargetSize) {
            this.removeCallbacks(this.recheckSize);
            this.post(this.recheckSize);
        }

    }

    /**
     * Acts only when the view shrinks in either dimension and the primary is an AdMobBannerAdView
     * with nonzero targets. If its target width is below the new width or its target height is
     * below the new height, the primary is destroyed and a fallback banner loads in its place.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(oldw > 0 && oldh > 0 && (w < oldw || h < oldh)) {
            AdsLog.w("Banner size decreased");
            if(this.bannerPrimary != null && this.bannerPrimary instanceof AdMobBannerAdView) {
                AdMobBannerAdView admob = (AdMobBannerAdView)this.bannerPrimary;
                if(admob.getTargetWidth() != 0 && admob.getTargetHeight() != 0 && (admob.getTargetWidth() < w || admob.getTargetHeight() < h)) {
                    this.destroyPrimaryBanner();
                    this.loadAdditionalNetworkAd();
                }
            }
        }

    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // GONE forgets the target size, so the next showAd() waits for a new measurement.
        if(visibility == View.GONE) {
            this.targetViewWidth = -1;
            this.targetViewHeight = -1;
        }

    }

    /**
     * Returns only the displayed ad; an ad still loading in the secondary banner is not returned.
     */
    public Ad getAd() {
        return this.bannerPrimary != null?this.bannerPrimary.getAd():null;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Passed to each banner created in loadAd, loadAdditionalNetworkAd and onRestoreInstanceState.
     * Changing it later does not update existing banners.
     */
    boolean isFullscreen() {
        return this.fullscreen;
    }

    void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public BannerAdView.OnClickBehavior getOnClickBehavior() {
        return this.onClickBehavior;
    }

    /**
     * Null is rejected; DO_NOTHING is the way to disable click handling.
     */
    public void setOnClickBehavior(BannerAdView.OnClickBehavior onClickBehavior) {
        if(onClickBehavior == null) {
            throw new NullPointerException("Null behavior is not allowed, did you mean OnClickBehavior.DO_NOTHING?");
        } else {
            this.onClickBehavior = onClickBehavior;
        }
    }

    public BannerAdView.BannerAdViewListener getBannerAdViewListener() {
        return this.listener;
    }

    public void setBannerAdViewListener(BannerAdView.BannerAdViewListener listener) {
        this.listener = listener;
    }

    /**
     * Resumes both banners. The refresh timer restarts only when the primary is SHOWING and
     * refresh is enabled, and it waits a full interval.
     */
    public void onResume() {
        if(this.bannerPrimary != null) {
            this.bannerPrimary.onResume();
        }

        if(this.bannerSecondary != null) {
            this.bannerSecondary.onResume();
        }

        if(this.bannerPrimary != null && this.bannerPrimary.getState() == BannerAdViewImplementation.State.SHOWING && this.refreshInterval > 0L) {
            this.refreshHandler.removeMessages(MESSAGE_REFRESH);
            this.refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, this.refreshInterval);
        }

    }

    /**
     * Cancels the pending refresh so no request starts while paused; onResume schedules a new one.
     */
    public void onPause() {
        this.refreshHandler.removeMessages(MESSAGE_REFRESH);
        if(this.bannerPrimary != null) {
            this.bannerPrimary.onPause();
        }

        if(this.bannerSecondary != null) {
            this.bannerSecondary.onPause();
        }

    }

    /**
     * Destroys both banners, then resetState detaches them, clears the references and cancels the
     * request.
     */
    public void onDestroy() {
        if(this.bannerPrimary != null) {
            this.bannerPrimary.onDestroy();
        }

        if(this.bannerSecondary != null) {
            this.bannerSecondary.onDestroy();
        }

        this.resetState();
    }

    /**
     * Called from the request, banner state and click listeners. When a refresh interval is set,
     * onLoadingFailed can be followed by a retry.
     */
    public interface BannerAdViewListener {
        void onLoadingStarted(BannerAdView view);

        void onLoadingFailed(BannerAdView view, AdRequest.ErrorType errorType, String description);

        void onBannerDisplayed(BannerAdView view);

        void onBannerClicked(BannerAdView view, String clickThroughUrl);
    }

    /**
     * The action run after a reported click on the primary banner.
     */
    public static enum OnClickBehavior {
        DO_NOTHING {
            void onClick(BannerAdView banner) {
            }
        },
        CLOSE_AD {
            void onClick(BannerAdView banner) {
                banner.resetState();
            }
        },
        /**
         * Restarts the same request after clearing the view. Without a request it behaves like
         * CLOSE_AD.
         */
        REFRESH_AD {
            void onClick(BannerAdView banner) {
                if(banner.request != null) {
                    banner.resetState();
                    banner.startAdRequest();
                } else {
                    AdsLog.w("Cannot refresh BannerAdView on click: showAd() was not called or was called with Ad object; returning to default behavior (CLOSE_AD)");
                    banner.resetState();
                }

            }
        };

        private OnClickBehavior() {
        }

        abstract void onClick(BannerAdView banner);
    }

    /**
     * Dispatches refresh messages to the view it was given: MESSAGE_REFRESH calls refreshAd, and
     * other codes are ignored.
     */
    static class RefreshHandler extends WeakReferenceHandler<BannerAdView> {
        public RefreshHandler(BannerAdView ref) {
            super(ref);
        }

        protected void handleMessage(BannerAdView ref, Message msg) {
            if(msg.what == MESSAGE_REFRESH) {
                ref.refreshAd();
            }

        }
    }

    /**
     * The Parcel form of BannerAdView state. writeToParcel and the Parcel constructor read and
     * write the fields in the same order. Each nullable field is preceded by a presence byte, 0
     * for null and 1 for present.
     */
    static class SavedState extends View.BaseSavedState {
        /**
         * The AdRequest marshalled to bytes, or null when no request was set.
         */
        byte[] requestData;
        long refreshInterval;
        BannerAdView.OnClickBehavior onClickBehavior;
        String placementId;
        String additionalAdNetworkClass;
        Bundle additionalAdNetworkParams;
        Bundle primaryBannerState;
        boolean fullscreen;
        public static final Creator<BannerAdView.SavedState> CREATOR = new Creator<BannerAdView.SavedState>() {
            public BannerAdView.SavedState createFromParcel(Parcel in) {
                return new BannerAdView.SavedState(in);
            }

            public BannerAdView.SavedState[] newArray(int size) {
                return new BannerAdView.SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Mirrors writeToParcel. The length is read first to allocate the array that readByteArray
         * then fills.
         */
        private SavedState(Parcel in) {
            super(in);
            if(in.readByte() == 1) {
                this.requestData = new byte[in.readInt()];
                in.readByteArray(this.requestData);
            }

            this.refreshInterval = in.readLong();
            this.onClickBehavior = (BannerAdView.OnClickBehavior)in.readValue(BannerAdView.OnClickBehavior.class.getClassLoader());
            this.placementId = in.readByte() == 0?null:in.readString();
            this.additionalAdNetworkClass = in.readByte() == 0?null:in.readString();
            this.additionalAdNetworkParams = in.readByte() == 0?null:in.readBundle();
            this.primaryBannerState = in.readByte() == 0?null:in.readBundle();
            this.fullscreen = in.readByte() != 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            if(this.requestData == null) {
                dest.writeByte((byte)0);
            } else {
                dest.writeByte((byte)1);
                dest.writeInt(this.requestData.length);
                dest.writeByteArray(this.requestData);
            }

            dest.writeLong(this.refreshInterval);
            // writeValue handles the enum, null included, and the value is read back with
            // readValue.
            dest.writeValue(this.onClickBehavior);
            if(this.placementId == null) {
                dest.writeByte((byte)0);
            } else {
                dest.writeByte((byte)1);
                dest.writeString(this.placementId);
            }

            if(this.additionalAdNetworkClass == null) {
                dest.writeByte((byte)0);
            } else {
                dest.writeByte((byte)1);
                dest.writeString(this.additionalAdNetworkClass);
            }

            if(this.additionalAdNetworkParams == null) {
                dest.writeByte((byte)0);
            } else {
                dest.writeByte((byte)1);
                dest.writeBundle(this.additionalAdNetworkParams);
            }

            if(this.primaryBannerState == null) {
                dest.writeByte((byte)0);
            } else {
                dest.writeByte((byte)1);
                dest.writeBundle(this.primaryBannerState);
            }

            dest.writeByte((byte)(this.fullscreen?1:0));
        }

        /**
         * Stores a byte snapshot of the request at save time, so later changes to the request are
         * not captured.
         */
        public void setRequest(AdRequest request) {
            if(request == null) {
                this.requestData = null;
            } else {
                this.requestData = ParcelableUtil.marshall(request);
            }

        }

        /**
         * Each call unmarshals a new AdRequest from the stored bytes and recycles the temporary
         * parcel.
         */
        public AdRequest getRequest() {
            if(this.requestData == null) {
                return null;
            } else {
                Parcel parcel = ParcelableUtil.unmarshall(this.requestData);
                AdRequest request = AdRequest.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                return request;
            }
        }
    }
}
