/*
 * Shows an HTML banner ad in a WebView and scales it to fit the size the banner is given. loadAd
 * puts the ad's HTML into the WebView and sets the state to LOADING. When the page finishes, the
 * content size comes either from the ad or from injected JavaScript that measures the page and
 * reports back through an "HTMLOUT" object. onBannerSizeDetermined stores that size, runs
 * resizeBanner to set the WebView bounds and the CSS zoom, switches to SHOWING and records an
 * impression. A transparent button over the WebView turns taps into banner-click callbacks, and
 * saveToBundle and restoreFromBundle carry the placement and ad across recreation by reloading.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.Locale;

class HtmlBannerAdView extends BannerAdViewImplementation {
    private String placementId;
    BannerAd ad;
    private boolean initializeOnce;
    private WebViewClient webViewClient;
    private View clicksInterceptor;

    /**
     * Set to true once a content size has been applied, and reset to false by each loadAd; the
     * size fields hold -1 when the ad supplies no size.
     */
    boolean pictureAvailable;
    int pictureWidth;
    int pictureHeight;
    WebView webView;

    /**
     * Caps the zoom at 1 unless the ad allows upscaling.
     */
    private final float MAX_SCALE = 1.0f;
    /**
     * Reset to 0 by loadAd, so the first resize after a load always applies.
     */
    private float previousScale = 0.0f;
    private final float SCALE_THRESHOLD = 1 / 1000.0f;

    public HtmlBannerAdView(Context context) {
        this(context, null);
    }

    public HtmlBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtmlBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Tracks page loading to determine the banner size
        webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Callbacks outside LOADING are ignored, so a finished or failed banner is not
                // measured again.
                if (getState() == State.LOADING) {
                    AdsLog.v("Loaded banner");

                    if (!pictureAvailable) {
                        if (pictureWidth > 0 && pictureHeight > 0) {
                            // The ad already supplied both dimensions, so the page does not need
                            // to be measured.
                            onBannerSizeDetermined(pictureWidth, pictureHeight);
                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                // On these API levels no Java bridge is installed, so this defines
                                // a JavaScript HTMLOUT object that passes "w,h" through prompt()
                                // to onJsPrompt below.
                                webView.loadUrl("javascript:(function(){window.HTMLOUT={gotContentSize:function(w,h){prompt('HTMLOUT',w+','+h);}};})()");
                            }
                            webView.loadUrl(getJavascriptCode());
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                AdsLog.v("On page error");

                if (getState() == State.LOADING) {
                    AdsLog.v("Failed to load banner");

                    setState(State.FAILED);
                }
            }
        };
        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new JavaScriptInterface(this), "HTMLOUT");
        } else {
            // Before API 17 the content size is reported through a prompt instead of a script bridge.
            final JavaScriptInterface sizeReceiver = new JavaScriptInterface(this);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    if ("HTMLOUT".equals(message) && defaultValue != null) {
                        // A limit of 2 splits at the first comma only: "320,50" gives "320" and
                        // "50". Without a comma the height becomes null, which parseSize turns
                        // into 10.
                        String[] size = defaultValue.split(",", 2);
                        sizeReceiver.gotContentSize(size[0], size.length > 1 ? size[1] : null);
                    }
                    // Cancelling and returning true means the page sees the prompt as answered and
                    // no dialog is shown.
                    result.cancel();
                    return true;
                }
            });
        }
        webView.getSettings().setSupportZoom(false);
        webView.setWebViewClient(webViewClient);
        if (AdsManager.getInstance().getCacheDir() != null) {
            webView.getSettings().setAppCachePath(AdsManager.getInstance().getCacheDir().getAbsolutePath());
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only move events are consumed; down and up still reach the WebView.
                return event.getAction() == MotionEvent.ACTION_MOVE; // Disable WebView panning by eating all move events
            }
        });
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(webView, webViewLayoutParams);

        // Clicks interceptor
        clicksInterceptor = new Button(context);
        // With no background the button is invisible but still covers the WebView, since it is
        // added after it, and takes all clicks.
        clicksInterceptor.setBackgroundDrawable(null);
        clicksInterceptor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerAdViewImplementation.OnActionPerformedListener listener = getOnActionPerformedListener();

                // A click is forwarded only after setData or a restore has supplied an ad.
                if (listener != null && ad != null) {
                    listener.onBannerClicked(HtmlBannerAdView.this);
                }
            }
        });

        addView(clicksInterceptor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    synchronized void setData(String placementId, BannerAd ad) {
        // setData may be called once; any later call throws, even with the same arguments.
        if (initializeOnce) throw new IllegalStateException(getClass().getSimpleName() + " is already initialized");
        initializeOnce = true;

        this.placementId = placementId;
        this.ad = ad;
    }

    final String getJavascriptCode() {
        // Width and height are maximised separately over the body's top-level children: children
        // of 300x50 and 200x90 report 300x90.
        String script =
                "javascript:(function() { " +
                "\tvar child = document.body.firstChild;" +
                "\tvar width = 0;" +
                "\tvar height = 0;" +
                "\twhile (child) {" +
                "\t\tif (child.offsetWidth > width)" +
                "\t\t\twidth = child.offsetWidth;" +
                "\t\tif (child.offsetHeight > height)" +
                "\t\t\theight = child.offsetHeight;" +
                "\t\tchild = child.nextSibling;" +
                "\t}" +
                "\twindow.HTMLOUT.gotContentSize(width, height);" +
                "})()";

        return script;
    }


    static class JavaScriptInterface {
        final HtmlBannerAdView banner;

        JavaScriptInterface(HtmlBannerAdView banner) {
            this.banner = banner;
        }

        /**
         * From API 17 this annotation is required for the method to be callable from the page.
         */
        @JavascriptInterface
        public void gotContentSize(final String width, final String height) {
            AdsLog.v("Banner content size: " + width + " x " + height);
            // This code can be called from WebView's thread, so marshal it onto UI thread
            banner.post(new Runnable() {
                @Override
                public void run() {
                    banner.onBannerSizeDetermined(parseSize(width), parseSize(height));
                }
            });
        }

        /**
         * A null or non-integer value falls back to 10: "320" gives 320, while "320.5" or "" gives
         * 10.
         */
        private static int parseSize(String value) {
            if (value == null) {
                return 10;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                AdsLog.e("Cannot parse banner content size: \"" + value + "\"");
                return 10;
            }
        }
    }

    final void onBannerSizeDetermined(int contentWidth, int contentHeight) {
        this.pictureWidth = contentWidth;
        this.pictureHeight = contentHeight;

        pictureAvailable = true;

        resizeBanner();

        webView.requestLayout();
        setState(State.SHOWING);

        // Records one impression for each time a size is applied, which happens after a page load
        // finishes or when the size report arrives.
        ad.onImpression(placementId);
    }

    private void resizeBanner() {
        AdsLog.v("Resize html banner: target: " + getTargetWidth() + " x " + getTargetHeight() + " picture: " + pictureWidth + " x " + pictureHeight);

        int availableWidth = getTargetWidth();
        int availableHeight = getTargetHeight();

        // Resizing waits until the view has a positive target size and a positive content size;
        // otherwise nothing changes and previousScale is kept.
        if (availableWidth > 0 && availableHeight > 0) {
            if (pictureAvailable && pictureWidth > 0 && pictureHeight > 0) {
                float density = getResources().getDisplayMetrics().density;

                float widthScale = (float)availableWidth / (float)pictureWidth;
                float heightScale = (float)availableHeight / (float)pictureHeight;

                // Fits the whole picture: target 640x100 and picture 320x40 give width scale 2 and
                // height scale 2.5, so the scale is 2. Without upscaling it becomes 1.
                float scale = Math.min(widthScale, heightScale);

                // Prevent upscaling unless the ad allows it
                if (!ad.isUpscaleAllowed()) {
                    scale = Math.min(scale, MAX_SCALE);
                }

                // Resize only if scale is not the same as before
                if (Math.abs(scale - previousScale) > SCALE_THRESHOLD) {
                    AdsLog.v("Html body scale: " + scale);

                    RelativeLayout.LayoutParams webViewLayoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                    // Rounding up can exceed the available space by a pixel, so the result is
                    // clamped to the available size.
                    webViewLayoutParams.width = (int) Math.min(availableWidth, Math.ceil(pictureWidth * scale));
                    webViewLayoutParams.height = (int) Math.min(availableHeight, Math.ceil(pictureHeight * scale));

                    // Hack: shrink by one dip so the picture is not scaled to fill all available space
                    if (webViewLayoutParams.width == availableWidth && webViewLayoutParams.height < availableHeight) {
                        // The compound assignment truncates back to int: with density 2, 48
                        // becomes 46.
                        webViewLayoutParams.height -= 1.0f * density;
                    }
                    if (webViewLayoutParams.height == availableHeight && webViewLayoutParams.width < availableWidth) {
                        webViewLayoutParams.width -= 1.0f * density;
                    }
                    // Continuing the example at scale 1 and density 2: 320x40 is smaller in both
                    // directions, so the WebView becomes 318x38.
                    if (webViewLayoutParams.width < availableWidth && webViewLayoutParams.height < availableHeight) {
                        webViewLayoutParams.width -= 1.0f * density;
                        webViewLayoutParams.height -= 1.0f * density;
                    }

                    AdsLog.v("Width diag: pic:" + pictureWidth + " scale:" + widthScale + " final:" + webViewLayoutParams.width + " max:" + availableWidth);
                    AdsLog.v("Height diag: pic:" + pictureHeight + " scale:" + heightScale + " final:" + webViewLayoutParams.height + " max:" + availableHeight);

                    // Locale.US keeps a dot as the decimal separator, so the CSS value reads
                    // 1.000000 and not 1,000000.
                    webView.loadUrl(String.format(Locale.US, "javascript:document.body.style.zoom = %f;", scale));
                } else {
                    AdsLog.v("Html body scale hasn't changed, no resize needed");
                }

                previousScale = scale;
            }
        }
    }

    @Override
    public void onResume() {
        // WebView.onResume and onPause exist only from API 11, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
    }

    private static final String STATE_KEY_PLACEMENT_ID = "STATE_KEY_PLACEMENT_ID";
    private static final String STATE_KEY_AD = "STATE_KEY_AD";

    @Override
    public Bundle saveToBundle() {
        Bundle state = super.saveToBundle();

        state.putString(STATE_KEY_PLACEMENT_ID, this.placementId);
        // The ad is stored as a Parcelable, so BannerAd must be parcelable for this to work.
        state.putParcelable(STATE_KEY_AD, this.ad);

        return state;
    }

    @Override
    public void restoreFromBundle(Bundle stateBundle) {
        super.restoreFromBundle(stateBundle);

        // Without this class loader the Bundle could not unmarshal the BannerAd parcelable.
        stateBundle.setClassLoader(BannerAd.class.getClassLoader());

        placementId = stateBundle.getString(STATE_KEY_PLACEMENT_ID);
        ad = stateBundle.getParcelable(STATE_KEY_AD);

        // A restored ad is loaded again from its HTML instead of restoring the WebView contents.
        if (ad != null) {
            loadAd();
        }
    }


    @Override
    public void loadAd() {
        if (ad == null) throw new NullPointerException();

        pictureAvailable = false;
        previousScale = 0.0f;

        // Use the size given by the ad when it has one
        if (ad.getWidth(getTargetWidth()) > 0 && ad.getHeight(getTargetHeight()) > 0) {
            pictureWidth = ad.getWidth(getTargetWidth());
            pictureHeight = ad.getHeight(getTargetHeight());
        } else {
            pictureWidth = -1;
            pictureHeight = -1;
        }

        webView.clearView();

        AdsLog.d("Loading banner: " + ad.getContentUrl());
        // LOADING must be set before the HTML load starts, since the page-finished and error
        // callbacks act only in that state.
        setState(State.LOADING);

        // The content URL is the base URL, so relative links and resources in the HTML resolve
        // against it.
        webView.loadDataWithBaseURL(ad.getContentUrl(), ad.getContent(), "text/html", "UTF-8", null);

        webView.requestLayout();
    }

    @Override
    public void resetState() {
        webView.clearView();
    }

    @Override
    public BannerAd getAd() {
        return ad;
    }

    @Override
    public void onTargetSizeChanged(int widthPx, int heightPx) {
        super.onTargetSizeChanged(widthPx, heightPx);

        // While loading, a new target size is picked up by the resize that follows size detection.
        if (getState() == State.SHOWING) {
            resizeBanner();
            webView.requestLayout();
        }
    }
}
