/*
 * Full-screen activity that shows one banner ad in a BannerAdView and closes on a failed load, a
 * click, a timeout or the close button. The static show methods check their argument and launch
 * the activity with one Intent extra. onCreate builds the layout in code, picks the ad source from
 * the extras, and reads the optional durations and close-button flag. The view listener switches
 * between spinner and banner and keeps the loading flag, which onBackPressed checks against the
 * minimum duration. While resumed, updateRunningTime ticks every 100 ms, sums visible time,
 * refreshes the countdown and finishes once the maximum duration is exceeded.
 */
package ru.prinotix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import ru.prinotix.ads.openrtb.BannerSlot;
import ru.prinotix.ads.resources.Drawables;
import ru.prinotix.ads.resources.Strings;

/**
 * Activity that displays interstitial banner.
 * */
public class InterstitialBannerActivity extends Activity {

    /**
     * Intent parameter. Value — the placement ID to use.
     * If this parameter is set, Activity will show an ad
     * for the specified placementId.
     */
    public static final String INTENT_PARAM_PLACEMENT_ID = "placement_id";

    /**
     * Intent parameter. Value — name of {@link AdNetwork} succesor that provides API
     * for requesting ads from additional ad network.
     */
    public static final String INTENT_PARAM_ADDITIONAL_AD_NETWORK = "additional_ad_network";

    /**
     * Intent parameter. Value is a Bundle handed to the banner view together with the network
     * class. It is read only when the additional-network extra is present, and it is null if
     * absent.
     */
    public static final String INTENT_PARAM_ADDITIONAL_AD_NETWORK_PARAMS = "additional_ad_network_params";

    /**
     * Intent parameter. Value — min time (in milliseconds)
     * to run the activity for. Pressing back-button earlier
     * while the ad is loading will have no effect.
     */
    public static final String INTENT_PARAM_MIN_DISPLAY_DURATION = "min_display_duration";

    /**
     * Intent parameter. Value — max time (in milliseconds)
     * to run the activity for. After this time is exceeded,
     * activity finishes.
     */
    public static final String INTENT_PARAM_MAX_DISPLAY_DURATION = "max_display_duration";

    /**
     * Intent parameter. Value — whether to show close button or not.
     */
    public static final String INTENT_PARAM_SHOW_CLOSE_BUTTON = "show_close_button";

    /**
     * Intent parameter. Value — {@link AdRequest},
     * that InterstitalBannerActivity will perform processing.
     * InterstitalBannerActivity will show banner ad from this Request.
     */
    public static final String INTENT_PARAM_AD_REQUEST = "ad_request";

    /**
     * Intent parameter. Value — {@link Ad}
     * to display in this Activity.
     */
    public static final String INTENT_PARAM_AD = "ad";

    BannerAdView bannerView;
    ImageView closeButton;
    ProgressBar loadingIndicator;
    /**
     * Milliseconds counted from the 100 ms ticks while the activity is resumed. Paused time is not
     * added, unlike launchTime, which is wall-clock.
     */
    long runningTime;
    Handler mainLoopHandler = new Handler(Looper.getMainLooper());
    /**
     * True from onCreate until the banner is displayed or fails. onLoadingStarted sets it again
     * for a reload.
     */
    boolean loading;
    private long launchTime;
    /**
     * Default minimum of 10 s, used when no min-duration extra is given.
     */
    private long minWaitTime = 10 * 1000;
    /**
     * Zero means no time limit and no countdown label.
     */
    long maxWaitTime = 0;
    /**
     * False unless the show-close-button extra is true, so the close button is hidden by default.
     */
    boolean showCloseButton;
    private TextView closeCountdown;

    public static void show(Context context, String placementId) {
        Intent intent = new Intent(context, InterstitialBannerActivity.class);
        intent.putExtra(INTENT_PARAM_PLACEMENT_ID, placementId);
        context.startActivity(intent);
    }

    /**
     * The request travels as a Parcelable extra. It must hold exactly one slot, and that slot must
     * be a BannerSlot; anything else throws before the activity starts.
     */
    public static void show(Context context, AdRequest request) {
        if (request.getSlots().size() != 1)
            throw new IllegalArgumentException("Request must contain exactly 1 slot. Perform request manually and call showAd(Ad)");
        if (!(request.getSlots().get(0) instanceof BannerSlot))
            throw new IllegalArgumentException("Request must contain BannerSlot, not " +
                    request.getSlots().get(0).getClass().getSimpleName());
        Intent intent = new Intent(context, InterstitialBannerActivity.class);
        intent.putExtra(INTENT_PARAM_AD_REQUEST, request);
        context.startActivity(intent);
    }

    /**
     * Only BannerAd instances are accepted, and the ad itself travels as a Parcelable extra.
     */
    public static void show(Context context, Ad ad) {
        if (!(ad instanceof BannerAd))
            throw new IllegalArgumentException("InterstitialBannerActivity expects BannerAd, " +
                    ad.getClass().getSimpleName() + " passed");
        Intent intent = new Intent(context, InterstitialBannerActivity.class);
        intent.putExtra(INTENT_PARAM_AD, ad);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundResource(android.R.color.background_dark);
        setContentView(layout);

        bannerView = new BannerAdView(this);
        bannerView.setId(0x334455);
        bannerView.setFullscreen(true);
        bannerView.setBannerAdViewListener(adViewListener);

        // The banner stays invisible until onBannerDisplayed shows it.
        bannerView.setVisibility(View.INVISIBLE);
        layout.addView(bannerView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        closeButton = new ImageView(this);
        closeButton.setImageDrawable(Drawables.CLOSE_BUTTON.getDrawable(this));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A 48 dp square close button pinned to the top-right corner. Its click finishes the
        // activity at any time.
        int buttonSize = Appearance.dpToPx(getResources(), 48);
        RelativeLayout.LayoutParams closeButtonLayoutParams =
                new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(closeButton, closeButtonLayoutParams);

        loadingIndicator = new ProgressBar(this, null, android.R.attr.progressBarStyle);

        RelativeLayout.LayoutParams progressBarLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(loadingIndicator, progressBarLayoutParams);
        // The spinner stays hidden until onLoadingStarted shows it.
        loadingIndicator.setVisibility(View.INVISIBLE);

        // Countdown label at the bottom centre. It is made visible only when a maximum duration is
        // set.
        closeCountdown = new TextView(this);
        closeCountdown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        closeCountdown.setTextColor(Color.WHITE);
        closeCountdown.setBackgroundColor(0x80000000);
        int padding = Appearance.dpToPx(getResources(), 4);
        closeCountdown.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams closeCountdownParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeCountdownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeCountdownParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(closeCountdown, closeCountdownParams);

        Intent intent = getIntent();

        // The class name must end in "AdMob". It is loaded and initialized through the class
        // loader of AdMob, and any failure, including a class that cannot be found, ends in a
        // RuntimeException.
        if (intent.hasExtra(INTENT_PARAM_ADDITIONAL_AD_NETWORK)) {
            String additionalAdNetworkClassName = intent.getStringExtra(INTENT_PARAM_ADDITIONAL_AD_NETWORK);
            if (!additionalAdNetworkClassName.endsWith("AdMob"))
                throw new RuntimeException("Internal error");
            try {
                Class<? extends AdNetwork> additionalAdNetworkClass = (Class<? extends AdNetwork>)
                        Class.forName(additionalAdNetworkClassName, true, AdMob.class.getClassLoader());
                Bundle params = intent.getBundleExtra(INTENT_PARAM_ADDITIONAL_AD_NETWORK_PARAMS);
                bannerView.setAdditionalAdNetwork(additionalAdNetworkClass, params);
            } catch (Exception e) {
                throw new RuntimeException("Internal error", e);
            }
        }

        // Sources are checked in order: a request wins over an ad, and an ad wins over a placement
        // ID. With none of them the activity throws.
        if (intent.hasExtra(INTENT_PARAM_AD_REQUEST)) {
            AdRequest adRequest = intent.getParcelableExtra(INTENT_PARAM_AD_REQUEST);
            bannerView.showAd(adRequest);
        }
        else if (intent.hasExtra(INTENT_PARAM_AD)) {
            Ad ad = intent.getParcelableExtra(INTENT_PARAM_AD);
            bannerView.showAd(ad);
        }
        else if (intent.hasExtra(INTENT_PARAM_PLACEMENT_ID)) {
            String placementID = intent.getStringExtra(INTENT_PARAM_PLACEMENT_ID);
            bannerView.setPlacementId(placementID);
            bannerView.showAd();
        } else {
            throw new RuntimeException("You must specify placementId in the " +
            "INTENT_PARAM_PLACEMENT_ID Intent extra.");
        }

        loading = true;
        // Wall-clock start that onBackPressed measures minWaitTime from.
        launchTime = System.currentTimeMillis();

        if (intent.hasExtra(INTENT_PARAM_MIN_DISPLAY_DURATION)) {
            // Durations may come as long or int extras. getLongExtra returns the -1 default when
            // the stored value is an int, so the int is read next; for example, an int 5000 gives
            // 5000 ms.
            minWaitTime = intent.getLongExtra(INTENT_PARAM_MIN_DISPLAY_DURATION, -1);
            if (minWaitTime == -1)
                minWaitTime = intent.getIntExtra(INTENT_PARAM_MIN_DISPLAY_DURATION, 10000);
        }
        if (intent.hasExtra(INTENT_PARAM_MAX_DISPLAY_DURATION)) {
            maxWaitTime = intent.getLongExtra(INTENT_PARAM_MAX_DISPLAY_DURATION, -1);
            if (maxWaitTime == -1)
                maxWaitTime = intent.getIntExtra(INTENT_PARAM_MAX_DISPLAY_DURATION, 0);
        }
        if ((maxWaitTime > 0)) {
            closeCountdown.setVisibility(View.VISIBLE);
            // Initial label in whole seconds, truncated: 15000 ms shows 15.
            updateCloseCountdown(maxWaitTime / 1000);
        } else {
            closeCountdown.setVisibility(View.INVISIBLE);
        }

        if (intent.hasExtra(INTENT_PARAM_SHOW_CLOSE_BUTTON)) {
            showCloseButton = intent.getBooleanExtra(INTENT_PARAM_SHOW_CLOSE_BUTTON, false);
        }

        // onBannerDisplayed applies the same flag again after every successful load.
        if (!showCloseButton)
            closeButton.setVisibility(View.INVISIBLE);
    }

    private BannerAdView.BannerAdViewListener adViewListener =
            new BannerAdView.BannerAdViewListener() {
                @Override
                public void onLoadingStarted(BannerAdView view) {
                    // Hides the banner and close button so that only the spinner is visible while
                    // loading.
                    bannerView.setVisibility(View.INVISIBLE);
                    closeButton.setVisibility(View.INVISIBLE);
                    loadingIndicator.setVisibility(View.VISIBLE);
                    loading = true;
                }
                @Override
                public void onLoadingFailed(BannerAdView view,
                                            AdRequest.ErrorType errorType, String reason) {
                    loading = false;
                    // A failed load closes the activity at once, without waiting for the minimum
                    // duration.
                    finish();
                }
                @Override
                public void onBannerDisplayed(BannerAdView view) {
                    loading = false;
                    bannerView.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(showCloseButton ? View.VISIBLE : View.INVISIBLE);
                    loadingIndicator.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onBannerClicked(BannerAdView adView, String url) {
                    // A click closes the interstitial. Handling the clicked URL is left to
                    // BannerAdView.
                    finish();
                }
            };

    @Override
    protected void onResume() {
        super.onResume();
        bannerView.onResume();
        // Starts the tick loop 100 ms after resume. onPause removes it, so no time accumulates in
        // the background.
        mainLoopHandler.postDelayed(updateRunningTime, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerView.onPause();
        mainLoopHandler.removeCallbacks(updateRunningTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bannerView.onDestroy();
    }

    Runnable updateRunningTime = new Runnable() {
        // Zero at first, so the first tick sees a gap far above 1000 ms and adds nothing.
        private long lastCall = 0;

        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // Only gaps under one second count. A gap of one second or more, such as the first
            // tick after a long pause, is skipped instead of adding the paused time.
            if (currentTime - lastCall < 1000) {
                runningTime += (currentTime - lastCall);
                if ((maxWaitTime > 0)) {
                    // Adding 500 rounds to the nearest second. With maxWaitTime 5000 and
                    // runningTime 4400 this gives 1100/1000 = 1, and at 4600 it gives 900/1000 =
                    // 0. Math.max keeps the value from going negative past the limit.
                    long secsLeft = Math.max(0, (maxWaitTime - runningTime + 500) /1000);
                    updateCloseCountdown(secsLeft);
                };
                // Finishes only once runningTime strictly exceeds the limit.
                if ((maxWaitTime > 0) && (runningTime > maxWaitTime))
                    finish();
            }
            lastCall = currentTime;
            // Reposts itself, keeping a 100 ms loop until onPause removes it.
            mainLoopHandler.postDelayed(updateRunningTime, 100);
        }
    };

    final void updateCloseCountdown(long secondNo) {
        // The localized CLOSE_AFTER template receives the seconds as a String argument and is
        // formatted with the default locale.
        closeCountdown.setText(String.format(Locale.getDefault(), Strings.CLOSE_AFTER.getString(this), Long.toString(secondNo)));
    }

    @Override
    public void onBackPressed() {
        // While loading, back is ignored until more than minWaitTime ms of wall-clock time have
        // passed since launch. With the 10 s default, a press at 4 s does nothing. Once loading
        // ends, back always closes.
        if (loading) {
            if (System.currentTimeMillis() - launchTime > minWaitTime) {
                super.onBackPressed();
            }
        }
        else
            super.onBackPressed();
    }
}
