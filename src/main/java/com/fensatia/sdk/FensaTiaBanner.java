/*
 * Shows one ad at a time in a WebView and runs its lifecycle: showAd asks FensaTia for a banner of
 * the request's size, and showBanner, reached at once with a cached banner or later through
 * requestCallback, loads the markup, reports the show and starts the timers. The close countdown,
 * the timed close and the refresh are all posted on one Handler, and showBanner and close both
 * clear every pending one first, so a new banner or a close never leaves old timers running.
 * Listener calls report each step, while loadingAd and showingAd hold the state for callers.
 */
package com.fensatia.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * View that shows FensaTia banners of one size: the ad's markup in an AdWebView and, when the
 * banner may be closed, a close button in the top right corner. A link followed in the ad is a
 * click on the banner.
 */
public class FensaTiaBanner extends RelativeLayout implements FensaTiaBannerInterface {
    /**
     * With the countdown enabled, the close button counts down these seconds before it can be
     * pressed.
     */
    private static final int CLOSE_BUTTON_COUNTDOWN = 5;
    /**
     * Label the close button gets once it can be pressed.
     */
    private static final String CLOSE_BUTTON_TEXT = "\u2715";

    private final Handler handler = new Handler();
    private final AdWebView webView;
    private final AdWebView.ResizeMode resizeMode;
    private final Button closeButton;
    private AdRequest request;
    private FensaTiaBannerListener fensaTiaBannerListener = new FensaTiaBannerListenerAdapter();
    /**
     * Taken from the FensaTia settings when the view is built; later changes go through
     * shouldLeaveApplicationOnClick(boolean).
     */
    private boolean leaveApplicationOnClick = FensaTia.getInstance().shouldLeaveApplicationOnClick();
    private boolean canClose;
    private boolean closeButtonCountdownEnabled;
    private boolean loadingAd;
    private boolean showingAd;
    /**
     * Milliseconds the banner stays before closing itself; 0 or less means it stays until closed.
     */
    private int delayClose;
    /**
     * Milliseconds between refreshes; 0 or less means no refresh.
     */
    private long refreshInterval;
    /**
     * Seconds left on the close button countdown; countdownTick lowers it once per second.
     */
    private int countdown;

    /**
     * A banner of the widest size that fits the screen, the size FensaTia preloads.
     */
    public FensaTiaBanner(Context context) {
        this(context, new AdSize(FensaTiaAdSize.validForWidth(FensaTia.getInstance().getDisplayWidth())));
    }

    FensaTiaBanner(Context context, AdSize adSize) {
        super(context);
        // Display id 0 with this size, until showAd(AdRequest) replaces the request.
        request = new AdRequest(0, AdType.VAST, adSize, true);
        // Fullscreen ads fill the view, others keep their own size in its middle.
        boolean fullscreen = adSize.getFensaTiaAdSize() == FensaTiaAdSize.FULLSCREEN;
        resizeMode = fullscreen ? AdWebView.ResizeMode.None : AdWebView.ResizeMode.Fixed;
        webView = new AdWebView(context, adSize);
        // With a null size a Fixed view uses the ad size, until showBanner passes the banner's own
        // size.
        webView.setResizeMode(resizeMode, null);
        webView.setWebViewClient(new BannerWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                onClick(url);
                // Returning true keeps the WebView from loading the link itself, so the ad stays
                // in place while the url opens elsewhere.
                return true;
            }
        });
        // WRAP_CONTENT lets the Fixed AdWebView measure itself to the banner size in dp;
        // MATCH_PARENT lets a fullscreen ad fill the view.
        int webViewSize = fullscreen ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        LayoutParams webViewParams = new LayoutParams(webViewSize, webViewSize);
        webViewParams.addRule(CENTER_IN_PARENT);
        addView(webView, webViewParams);

        closeButton = new Button(context);
        closeButton.setBackgroundDrawable(Appearance.DEFAULT.getSkipButtonDrawable(context));
        closeButton.setTextColor(Appearance.DEFAULT.getDefaultTextColor());
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close("Closed by user");
            }
        });
        int buttonSize = Appearance.dpToPx(getResources(), 32);
        LayoutParams closeButtonParams = new LayoutParams(buttonSize, buttonSize);
        closeButtonParams.addRule(ALIGN_PARENT_TOP);
        closeButtonParams.addRule(ALIGN_PARENT_RIGHT);
        addView(closeButton, closeButtonParams);
    }

    @Override
    public void showAd() {
        showAd(request);
    }

    @Override
    public void showAd(int delayClose) {
        this.delayClose = delayClose;
        showAd(request);
    }

    /**
     * Shows a cached banner at once, or the one the request brings.
     */
    @Override
    public void showAd(AdRequest request) {
        this.request = request;
        loadingAd = true;
        fensaTiaBannerListener.onLoadingStarted(this);
        // When no banner comes back at once, requestCallback handles the answer; loadingAd stays
        // true until AdRequestFinished or showBanner.
        Banner banner = FensaTia.getInstance().getBannerInternal(request.getAdId(), request.getAdSize(), requestCallback);
        if (banner != null) {
            showBanner(banner);
        }
    }

    /**
     * Shows the ad and then a new one every interval milliseconds while it is shown.
     */
    @Override
    public void showAd(AdRequest request, long interval) {
        refreshInterval = interval;
        showAd(request);
    }

    void showBanner(Banner banner) {
        loadingAd = false;
        // Drops the countdown, close and refresh timers of the previous banner before new ones are
        // posted below.
        handler.removeCallbacksAndMessages(null);
        webView.setResizeMode(resizeMode, new AnySize(banner.getWidth(), banner.getHeight()));
        webView.loadDataWithBaseURL(null, banner.getContent(), "text/html", "UTF-8", null);
        setVisibility(VISIBLE);
        showingAd = true;
        // canClose is read here, so setCanClose takes effect with the next banner shown.
        closeButton.setVisibility(canClose ? VISIBLE : GONE);
        countdown = closeButtonCountdownEnabled ? CLOSE_BUTTON_COUNTDOWN : 0;
        // With the countdown on, the button starts disabled showing 5 and is enabled with the
        // close label 5 seconds later; with it off, countdown 0 enables it at once.
        countdownTick.run();
        banner.reportShow();
        fensaTiaBannerListener.onBannerDisplayed(this);
        if (delayClose > 0) {
            // delayClose and refreshInterval are kept in fields, so every refreshed banner gets
            // the same timed close and posts the next refresh.
            handler.postDelayed(closeAfterDelay, delayClose);
        }
        if (refreshInterval > 0) {
            handler.postDelayed(refresh, refreshInterval);
        }
    }

    void close(String reason) {
        // Clearing the handler stops a running countdown and a pending refresh, so a closed banner
        // is not shown again by the refresh.
        handler.removeCallbacksAndMessages(null);
        showingAd = false;
        setVisibility(GONE);
        fensaTiaBannerListener.onBannerClosed(this, reason);
    }

    /**
     * Opens the url outside the app, or in AppStoreActivity when the app is not to be left.
     */
    private void onClick(String url) {
        fensaTiaBannerListener.onBannerClicked(this);
        Intent intent;
        if (leaveApplicationOnClick) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            // The url reaches AppStoreActivity as the intent's data.
            intent = new Intent(getContext(), AppStoreActivity.class).setData(Uri.parse(url));
        }
        // Lets startActivity work when the view's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    private final AdRequestCallback requestCallback = new AdRequestCallback() {
        @Override
        public void AdRequestFinished() {
            loadingAd = false;
        }

        @Override
        public void BannerReceived(Banner banner) {
            showBanner(banner);
        }

        @Override
        public void AdRequestFailed(Exception exception) {
            // The exception's message, which may be null, is all the listener gets.
            fensaTiaBannerListener.onLoadingFailed(FensaTiaBanner.this, exception.getMessage());
        }
    };

    /**
     * Shows the seconds left on the disabled close button, then enables it.
     */
    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            closeButton.setEnabled(countdown == 0);
            if (countdown > 0) {
                closeButton.setText(String.valueOf(countdown));
                countdown--;
                // Posts itself again a second later on the shared handler, so showBanner and close
                // can cancel it.
                handler.postDelayed(this, 1000);
            } else {
                closeButton.setText(CLOSE_BUTTON_TEXT);
            }
        }
    };

    private final Runnable closeAfterDelay = new Runnable() {
        @Override
        public void run() {
            close("Display time is over");
        }
    };

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Uses the current request, so each refresh fetches the same id and size and keeps the
            // chain going.
            showAd(request);
        }
    };

    @Override
    public AdRequest getRequest() {
        return request;
    }

    @Override
    public void setFensaTiaBannerListener(FensaTiaBannerListener fensaTiaBannerListener) {
        this.fensaTiaBannerListener = fensaTiaBannerListener;
    }

    @Override
    public FensaTiaBannerListener getFensaTiaBannerListener() {
        return fensaTiaBannerListener;
    }

    @Override
    public void shouldLeaveApplicationOnClick(boolean value) {
        leaveApplicationOnClick = value;
    }

    @Override
    public boolean shouldLeaveApplicationOnClick() {
        return leaveApplicationOnClick;
    }

    @Override
    public boolean canClose() {
        return canClose;
    }

    @Override
    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    @Override
    public void setCloseButtonCountdownEnabled(boolean value) {
        closeButtonCountdownEnabled = value;
    }

    @Override
    public boolean isLoadingAd() {
        return loadingAd;
    }

    @Override
    public boolean isShowingAd() {
        return showingAd;
    }

    @Override
    public long getRefreshInterval() {
        return refreshInterval;
    }
}
