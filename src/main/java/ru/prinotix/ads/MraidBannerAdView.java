package ru.prinotix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import ru.prinotix.ads.mraid.Command;
import ru.prinotix.ads.mraid.CommandResult;
import ru.prinotix.ads.mraid.ContainerState;
import ru.prinotix.ads.mraid.ExpandProperties;
import ru.prinotix.ads.mraid.MraidUtils;
import ru.prinotix.ads.mraid.NativeProperty;
import ru.prinotix.ads.mraid.OrientationProperties;
import ru.prinotix.ads.mraid.ResizeProperties;
import ru.prinotix.ads.mraid.ResizeProperties.CloseButtonPosition;
import ru.prinotix.ads.mraid.WindowUtils;
import ru.prinotix.ads.mraid.WindowUtils.ViewPosition;
import ru.prinotix.ads.resources.Drawables;
import ru.prinotix.ads.vast.TrackingEvent.Event;

/** Extension of BannerAdViewImplementation that supports MRAID scripts. */
public class MraidBannerAdView extends BannerAdViewImplementation {
    /**
     * Fixed id of the web view, so that in EXPANDED state the close controls can be aligned to the
     * web view's top and right edges with RelativeLayout rules.
     */
    private static final int WEB_VIEW_ID = 3359829;

    /**
     * Keys shared by saveToBundle and restoreFromBundle; expand() puts the same bundle in its
     * intent, so the expanded activity's instance reads them back. STATE_KEY_EXTERNAL_URL is
     * written only by expand(), when it gets a non-empty URL, and its presence makes
     * restoreFromBundle download that page instead of showing the ad's own content.
     */
    private static final String STATE_KEY_PLACEMENT_ID = "STATE_KEY_PLACEMENT_ID";
    private static final String STATE_KEY_AD = "STATE_KEY_AD";
    private static final String STATE_KEY_MRAID_STATE = "STATE_KEY_MRAID_STATE";
    private static final String STATE_KEY_RESIZE_PROPERTIES = "STATE_KEY_RESIZE_PROPERTIES";
    private static final String STATE_KEY_EXPAND_PROPERTIES = "STATE_KEY_EXPAND_PROPERTIES";
    private static final String STATE_KEY_ORIENTATION_PROPERTIES = "STATE_KEY_ORIENTATION_PROPERTIES";
    private static final String STATE_KEY_EXTERNAL_URL = "STATE_KEY_EXTERNAL_URL";

    /** Parent banner view that is reset when this container closes. */
    private BannerAdView container;

    /**
     * Set only by close() just before it resets the parent container; once it is set, resetState
     * no longer calls close().
     */
    private boolean closed = false;
    /** Placement ID of this view. */
    private String placementId;
    /** Ad instance of this view. */
    private BannerAd ad;
    /** Web view of this container. */
    /*package*/ WebView webView;
    /** Current MRAID state of this container. */
    private ContainerState mraidState = ContainerState.LOADING;
    /** Web view client of the web view. */
    private WebViewClient webViewClient = new MraidWebViewClient(this);
    /** Web chrome client of the web view. */
    private WebChromeClient webChromeClient = new MraidWebChromeClient(this);
    /** Ensures that MRAID could be initialized only once. */
    private boolean initializeOnce;

    /** Close button region when ad is in non-default state. */
    private View closeRegion;
    /** Close button image when ad is in non-default state. */
    private ImageView closeImage;
    /** Resize properties for the container. */
    private ResizeProperties resizeProperties;
    /** Detached container used to implement various visual states. */
    private ViewGroup detachedContainer;
    /** Actual view group in which web view is located. */
    ViewGroup detachedSubcontainer;
    /** Expand properties for the container. */
    private ExpandProperties expandProperties;
    /** Orientation properties for the container. */
    private OrientationProperties orientationProperties;
    /** Flag to whether this container hosts interstitial ad or not. */
    private boolean intrestitial;
    /** Current device orientation. */
    private int orientation;
    /** Progress bar that is shown while state is LOADING. */
    private ProgressBar loadingProgress;
    /** View that prevents user clicks while state is LOADING. */
    private View loadingScreen;

    public MraidBannerAdView(Context context) {
        this(context, null, 0);
    }

    /**
     * The parent given here is the one close() resets in its last branch; with the other
     * constructors it stays null, and that branch then does nothing.
     */
    public MraidBannerAdView(Context context, BannerAdView parent) {
        this(context, null, 0);
        container = parent;
    }

    public MraidBannerAdView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public MraidBannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The web view is built once per instance and kept for the instance's whole life; resize
        // and collapse move it between parents rather than create a new one.
        webView = new WebView(context);
        webView.setId(WEB_VIEW_ID);
        // Setup transparent background
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Force JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // Disable zoom and scrollbars
        webView.getSettings().setSupportZoom(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Setup web view clients
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Add MRAID interface; before API 17 the bridge script hands its commands over through a
        // prompt instead, since a script interface there lets the ad reach Java by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new MraidInterface(this), "ANDROIDMRAID");
        }
        // Layout web view to be centered
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added first, so the loading screen and close controls added later are drawn above it.
        addView(webView, params);
    }

    /**
     * Either overload sets initializeOnce, so a second call to either one throws
     * IllegalStateException; synchronized so two threads cannot both pass the check. It must run
     * before loadAd(), which reads ad.
     */
    synchronized void setData(String placementId, BannerAd ad) {
        if (initializeOnce) {
            throw new IllegalStateException(getClass().getSimpleName() + " is already initialized");
        }
        initializeOnce = true;
        this.placementId = placementId;
        this.ad = ad;
    }

    /**
     * Used for the copy shown in the expanded activity: it is marked interstitial, so
     * onPageFinished makes it EXPANDED and close() finishes the activity; the restore then starts
     * the page load itself.
     */
    synchronized void setData(Bundle state) {
        if (initializeOnce) {
            throw new IllegalStateException(getClass().getSimpleName() + " is already initialized");
        }
        initializeOnce = true;
        intrestitial = true;
        restoreFromBundle(state);
    }

    public void setIntrestitial(boolean intrestitial) {
        this.intrestitial = intrestitial;
    }

    public boolean isIntrestitial() {
        return intrestitial;
    }

    /**
     * State changes made here send the new state to the script and update the close controls;
     * restoreFromBundle writes mraidState directly and so does neither.
     */
    final void setMraidState(ContainerState mraidState) {
        this.mraidState = mraidState;
        notifyPropertiesChanged(NativeProperty.CONTAINER_STATE);
        refreshCloseButtonVisibility();
    }

    public ContainerState getMraidState() {
        return mraidState;
    }

    /**
     * The script interface can call this off the UI thread; commands touch views, so they are
     * posted and run in arrival order on the UI thread.
     */
    final void processCommand(URI uri) {
        post(new CommandRunnable(this, uri));
    }

    /**
     * Each NativeProperty pushes its own current value to the script, in argument order; no
     * arguments sends nothing.
     */
    final void notifyPropertiesChanged(NativeProperty... properties) {
        for (int i = 0; i < properties.length; i++) {
            properties[i].sendCurrentState(this);
        }
    }

    /**
     * Sent last in onPageFinished, after the properties and orientation, so the ad's ready
     * handlers already see those values.
     */
    final void notifyReady() {
        webView.loadUrl("javascript:window.mraidbridge.fireReadyEvent();");
    }

    /**
     * The command name is escaped, so a name that holds quotes or backslashes cannot end the
     * JavaScript string early.
     */
    final void notifyCommandComplete(String commandName) {
        webView.loadUrl("javascript:window.mraidbridge.nativeCallComplete('"
                + escapeJsString(commandName) + "');");
    }

    /**
     * The script receives the message as the first argument and the command name as the second.
     */
    final void notifyError(String commandName, String message) {
        String js = String
                .format(Locale.US, "javascript:window.mraidbridge.fireErrorEvent('%s', '%s');",
                        escapeJsString(message), escapeJsString(commandName));

        webView.loadUrl(js);

    }

    /** Encodes a value for use inside a single-quoted JavaScript string literal. */
    private static String escapeJsString(String value) {
        // String.valueOf turns null into the text "null", so a null message still yields a valid
        // literal.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '_' || c == '.' || c == ',' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void onResume() {
        // WebView.onResume and onPause exist only from API 11, so older versions skip them;
        // onPause below is guarded the same way.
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

    @Override
    public Bundle saveToBundle() {
        // Adds this view's fields to the base class state. Properties the ad never set are stored
        // as null and come back as null.
        Bundle state = super.saveToBundle();

        state.putString(STATE_KEY_PLACEMENT_ID, placementId);
        state.putParcelable(STATE_KEY_AD, ad);
        state.putSerializable(STATE_KEY_MRAID_STATE, this.mraidState);
        state.putSerializable(STATE_KEY_RESIZE_PROPERTIES, this.resizeProperties);
        state.putSerializable(STATE_KEY_EXPAND_PROPERTIES, this.expandProperties);
        state.putSerializable(STATE_KEY_ORIENTATION_PROPERTIES, this.orientationProperties);

        return state;
    }

    @Override
    public void restoreFromBundle(Bundle state) {
        super.restoreFromBundle(state);
        // The class loader lets getParcelable rebuild BannerAd, a class the framework's default
        // loader cannot resolve.
        state.setClassLoader(BannerAd.class.getClassLoader());

        placementId = state.getString(STATE_KEY_PLACEMENT_ID);
        ad = (BannerAd) state.getParcelable(STATE_KEY_AD);
        mraidState = (ContainerState) state.getSerializable(STATE_KEY_MRAID_STATE);
        resizeProperties = (ResizeProperties) state.getSerializable(STATE_KEY_RESIZE_PROPERTIES);
        expandProperties = (ExpandProperties) state.getSerializable(STATE_KEY_EXPAND_PROPERTIES);
        orientationProperties = (OrientationProperties) state
                .getSerializable(STATE_KEY_ORIENTATION_PROPERTIES);

        // EXPANDED is the state expand() writes into the bundle. Here the close controls go
        // straight into this view rather than a detached container, and because mraidState is
        // already EXPANDED, setCloseButtonPosition aligns them to the web view's top right.
        if (mraidState == ContainerState.EXPANDED) {
            createCloseButton(this);
            setCloseButtonPosition(CloseButtonPosition.TOP_RIGHT);
            refreshCloseButtonVisibility();
        }

        // A resized layout lived in the detached container of the instance that saved this bundle;
        // this instance lays out at the ad's size instead, since adjustWebViewLayout leaves
        // RESIZED untouched.
        if (mraidState == ContainerState.RESIZED) {
            mraidState = ContainerState.DEFAULT;
        }

        adjustWebViewLayout();

        // Set back to LOADING only after the layout step has used the restored state, so that
        // onPageFinished runs the full start-up again and sends state, properties and the ready
        // event.
        mraidState = ContainerState.LOADING;

        // Both paths show the loading screen; the external page is downloaded by LoadUrlTask, and
        // the ad's own content is loaded directly with the ad's content URL as base.
        if (state.containsKey(STATE_KEY_EXTERNAL_URL)) {
            loadUrl(state.getString(STATE_KEY_EXTERNAL_URL));
        } else {
            showLoadingScreen();
            webView.loadDataWithBaseURL(ad.getContentUrl(), ad.getContent(), "text/html", "UTF-8",
                    null);
        }
    }

    @Override
    public BannerAd getAd() {
        return ad;
    }

    /**
     * The blank view covers the whole banner and takes every tap until the page loads; the
     * progress bar sits centered above it. Close controls are hidden here, and hideLoadingScreen
     * brings back the visibility the state calls for.
     */
    private void showLoadingScreen() {
        this.loadingScreen = new View(getContext());
        this.loadingScreen.setOnClickListener(new LoadingClickListener(this));
        addView(this.loadingScreen);

        this.loadingProgress = new ProgressBar(getContext());
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(this.loadingProgress, loadingParams);

        if (this.closeImage != null) {
            this.closeImage.setVisibility(View.INVISIBLE);
            this.closeRegion.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The null check lets onPageFinished call this even when no loading screen was shown, as on
     * the loadAd path.
     */
    final void hideLoadingScreen() {
        if (this.loadingProgress != null) {
            this.removeView(this.loadingProgress);
            this.removeView(this.loadingScreen);
            this.loadingProgress = null;
            this.loadingScreen = null;

            refreshCloseButtonVisibility();
        }
    }

    /**
     * Normal banner path: mraidState is still LOADING from construction, no loading screen is
     * shown, and the base view's own state (LOADING, then SHOWING or FAILED from the web view
     * client) is tracked separately.
     */
    @Override
    public void loadAd() {
        adjustWebViewLayout();

        // Request load url
        webView.clearView();
        AdsLog.d("Loading banner: " + ad.getContentUrl());
        setState(State.LOADING);
        webView.loadDataWithBaseURL(ad.getContentUrl(), ad.getContent(), "text/html", "UTF-8",
                null);
    }

    /**
     * The page is fetched off the UI thread; LoadUrlTask adds the bridge script and loads the
     * result, or fails the banner.
     */
    private void loadUrl(String url) {
        webView.clearView();
        AdsLog.d("Loading banner: " + url);
        showLoadingScreen();
        new LoadUrlTask(this, url).execute();
    }

    /**
     * An unclosed banner goes through close() first, so the ad gets its close or collapse event
     * before the web view is cleared.
     */
    @Override
    public void resetState() {
        if (!closed) {
            close();
        }
        webView.clearView();
    }

    public WebView getActiveWebView() {
        return this.webView;
    }

    public int getOrientation() {
        return this.orientation;
    }

    /**
     * ORIENTATION_DEFINE is always sent; ORIENTATION_NOTIFY only when the caller says the value
     * changed. onPageFinished passes false, and LayoutListener passes true only when the degrees
     * differ from the stored value.
     */
    final void setOrientation(int orientation, boolean changed) {
        this.orientation = orientation;

        notifyPropertiesChanged(NativeProperty.ORIENTATION_DEFINE);
        if (changed) {
            notifyPropertiesChanged(NativeProperty.ORIENTATION_NOTIFY);
        }
    }

    /**
     * EXPANDED sizes come from expandProperties, where FULLSCREEN fills the parent and other
     * values go through Appearance.dpToPx; LOADING and DEFAULT use the ad's size for this view's
     * target size; RESIZED and HIDDEN leave the layout params untouched. The cast holds because
     * the web view's parent is always a RelativeLayout, either this view or the detached
     * subcontainer.
     */
    private void adjustWebViewLayout() {
        if (getMraidState() == ContainerState.EXPANDED) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView
                    .getLayoutParams();
            // An expand width or height of FULLSCREEN means fill the parent. Other values are in dp.
            if (expandProperties.getWidth() == ExpandProperties.FULLSCREEN) {
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                params.width = Appearance.dpToPx(getResources(), expandProperties.getWidth());
            }
            if (expandProperties.getHeight() == ExpandProperties.FULLSCREEN) {
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            } else {
                params.height = Appearance.dpToPx(getResources(), expandProperties.getHeight());
            }
            webView.requestLayout();
        } else if (getMraidState() == ContainerState.LOADING
                || getMraidState() == ContainerState.DEFAULT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView
                    .getLayoutParams();
            params.width = ad.getWidth(getTargetWidth());
            params.height = ad.getHeight(getTargetHeight());
            webView.requestLayout();
        }
    }

    /**
     * Both close views get the same 50 dp params, so the tap region covers the 48 dp image.
     * Callers must have created the close views first. In any state other than RESIZED or EXPANDED
     * no rule is added, and the controls sit at the parent's top left.
     */
    private void setCloseButtonPosition(CloseButtonPosition position) {
        int size = Appearance.dpToPx(getResources(), 50);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(size, size);

        // In RESIZED state the subcontainer has exactly the web view's bounds, so aligning to the
        // parent's edges places the button at that edge of the ad.
        if (getMraidState() == ContainerState.RESIZED) {
            switch (position) {
                case TOP_LEFT:
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case TOP_CENTER:
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    closeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case TOP_RIGHT:
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case CENTER:
                    closeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case BOTTOM_LEFT:
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case BOTTOM_CENTER:
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    closeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case BOTTOM_RIGHT:
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }
        } else if (getMraidState() == ContainerState.EXPANDED) {
            // The web view may be smaller than its parent when expanded, so the button follows the
            // web view's corner rather than the parent's.
            closeParams.addRule(RelativeLayout.ALIGN_RIGHT, WEB_VIEW_ID);
            closeParams.addRule(RelativeLayout.ALIGN_TOP, WEB_VIEW_ID);
        }

        closeImage.setLayoutParams(closeParams);
        closeRegion.setLayoutParams(closeParams);
    }

    /**
     * Does nothing until createCloseButton has run. LOADING, DEFAULT and HIDDEN hide both views;
     * RESIZED keeps only the invisible tap region.
     */
    private void refreshCloseButtonVisibility() {
        if (closeImage != null && closeRegion != null) {
            switch (getMraidState()) {
                case LOADING:
                case DEFAULT:
                case HIDDEN:
                    closeImage.setVisibility(View.GONE);
                    closeRegion.setVisibility(View.GONE);
                    break;
                // When expanded, the tap region always stays active, and only the drawn image is
                // hidden if the ad says it draws its own close control.
                case EXPANDED:
                    closeImage
                            .setVisibility(expandProperties.isUseCustomClose() ? View.GONE
                                    : View.VISIBLE);
                    closeRegion.setVisibility(View.VISIBLE);
                    break;
                case RESIZED:
                    closeImage.setVisibility(View.GONE);
                    closeRegion.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Moves a web view with creation of a "shadow" of an original web view.
     *
     * @param webView      web view to move
     * @param source       source parent view
     * @param destination  destination parent view
     * @param params       layout params to apply to web view in a destination parent.
     * @param moveListener callback
     */
    final void moveWebView(final WebView webView, final ViewGroup source,
                           final ViewGroup destination, final ViewGroup.LayoutParams params,
                           final OnWebViewMovedListener moveListener) {

        // The shadow captures the web view's current pixels before the web view is removed, so the
        // move does not flash blank.
        final ShadowWebView shadow = new ShadowWebView(getContext());
        shadow.captureView(webView);

        source.removeView(webView);
        destination.addView(webView, params);
        // Both get the same params, and the shadow is added last, so it covers the web view until
        // PictureListener sees the web view's first new drawing in its new parent.
        destination.addView(shadow, params);

        // The listener removes the shadow and then calls moveListener, so callers must wait for
        // moveListener rather than act right after this method returns.
        webView.setPictureListener(
                new PictureListener(this, destination, shadow, webView, moveListener, source));

    }

    /**
     * Checks direct children only, by reference; an empty container gives false.
     */
    private boolean isChildOf(View view, ViewGroup container) {
        boolean contains = false;
        for (int i = 0, c = container.getChildCount(); i < c; i++) {
            View child = container.getChildAt(i);
            if (child == view) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * The region is added after the image, so it lies on top and gets the taps. Both keep default
     * params until setCloseButtonPosition runs.
     */
    private void createCloseButton(ViewGroup detachedSubcontainer) {
        closeImage = new ImageView(getContext());
        closeImage.setImageDrawable(Drawables.CLOSE_BUTTON.getDrawable(getContext()));
        int size = Appearance.dpToPx(getResources(), 48);
        detachedSubcontainer.addView(closeImage, size, size);
        closeRegion = new View(getContext());
        closeRegion.setOnClickListener(new CloseClickListener(this));
        detachedSubcontainer.addView(closeRegion);
    }

    /**
     * Built once, on the first resize, and reused after that. It fills the root view, and its top
     * padding of the status bar height keeps its children below the status bar. Its subcontainer
     * holds the web view and the close controls, and the subcontainer's size and margins are what
     * the animations change.
     */
    private void createDetachedContainer() {
        if (detachedContainer == null) {
            ViewGroup rootView = (ViewGroup) getRootView();

            detachedContainer = new RelativeLayout(getContext());
            // Apply status bar height as top padding
            detachedContainer
                    .setPadding(0, WindowUtils.getStatusBarHeightPx(getContext()), 0, 0);
            rootView.addView(detachedContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            detachedSubcontainer = new RelativeLayout(getContext());
            detachedContainer.addView(detachedSubcontainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            createCloseButton(detachedSubcontainer);
            setCloseButtonPosition(CloseButtonPosition.TOP_RIGHT);
        }
    }

    private void detachDefaultWebView(final OnWebViewMovedListener moveListener) {
        createDetachedContainer();

        ViewGroup rootView = (ViewGroup) getRootView();
        // On the first detach the subcontainer is placed exactly over the web view's current spot,
        // and the web view moves in to fill it. If the web view is already detached, as when
        // resizing again from RESIZED, the listener is called at once with the same group as
        // source and destination.
        if (!isChildOf(webView, detachedSubcontainer)) {
            // Move web view itself to subcontainer
            ViewGroup initialParent = (ViewGroup) webView.getParent();

            ViewPosition webViewPosition = WindowUtils
                    .getViewPositionDip(getContext(), webView);
            detachedSubcontainer.setLayoutParams(positionToParams(getContext(), webViewPosition));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            moveWebView(webView, initialParent, detachedSubcontainer, params, moveListener);
        } else {
            moveListener.onWebViewMoved(webView, detachedSubcontainer, detachedSubcontainer);
        }

        // Raises the close controls above the web view and its shadow, and the detached layer
        // above the app's other views in the root.
        detachedSubcontainer.bringChildToFront(closeImage);
        detachedSubcontainer.bringChildToFront(closeRegion);
        rootView.bringChildToFront(detachedContainer);
    }

    /**
     * Linear per field in dp, rounded, then converted to px; fields whose start and end match are
     * left as the params already hold them. For example, width 320 to 480 dp at time 0.5 gives 320
     * + round(160 × 0.5) = 400 dp.
     */
    final void interpolate(RelativeLayout.LayoutParams params, ViewPosition startPosition,
                           ViewPosition endPosition, float interpolatedTime) {
        if (startPosition.width != endPosition.width) {
            params.width = Appearance.dpToPx(getResources(),
                    (startPosition.width + Math
                            .round((endPosition.width - startPosition.width) * interpolatedTime)));
        }
        if (startPosition.height != endPosition.height) {
            params.height = Appearance.dpToPx(getResources(),
                    (startPosition.height + Math
                            .round((endPosition.height - startPosition.height) * interpolatedTime)));
        }
        if (startPosition.x != endPosition.x) {
            params.leftMargin = Appearance.dpToPx(getResources(),
                    (startPosition.x + Math
                            .round((endPosition.x - startPosition.x) * interpolatedTime)));
        }
        if (startPosition.y != endPosition.y) {
            params.topMargin = Appearance.dpToPx(getResources(),
                    (startPosition.y + Math
                            .round((endPosition.y - startPosition.y) * interpolatedTime)));
        }
    }

    /**
     * Any animation still running on the view is cancelled first, so two animations never write
     * the same params.
     */
    final void animateDetachedPosition(final View view, final ViewPosition fromPos,
                                       final ViewPosition toPos,
                                       final Animation.AnimationListener listener) {
        Animation detachAnimation = new DetachAnimation(this, view, fromPos, toPos);

        detachAnimation.setAnimationListener(listener);

        // The duration is the largest dp change among width, height, x and y, times 1.75 ms. For
        // example, width 320 to 480 (160) and y 50 to 0 (50) gives round(160 × 1.75) = 280 ms; no
        // change at all gives 0 ms.
        int maxDelta = 0;
        if (Math.abs(fromPos.width - toPos.width) > maxDelta) {
            maxDelta = Math.abs(fromPos.width - toPos.width);
        }
        if (Math.abs(fromPos.height - toPos.height) > maxDelta) {
            maxDelta = Math.abs(fromPos.height - toPos.height);
        }
        if (Math.abs(fromPos.x - toPos.x) > maxDelta) {
            maxDelta = Math.abs(fromPos.x - toPos.x);
        }
        if (Math.abs(fromPos.y - toPos.y) > maxDelta) {
            maxDelta = Math.abs(fromPos.y - toPos.y);
        }

        int duration = Math.round(maxDelta * 1.75f);

        detachAnimation.setDuration(duration);
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
            view.setAnimation(null);
        }
        view.startAnimation(detachAnimation);
    }

    /**
     * Offsets are added to the current position; the new size comes straight from the properties.
     */
    private static ViewPosition resizeViewPosition(Context context, ViewPosition position,
                                                   ResizeProperties properties) {
        int screenWidth = WindowUtils.getScreenWidthDip(context);
        int screenHeight = WindowUtils.getScreenHeightDip(context);

        int newX = position.x + properties.getOffsetX();
        int newY = position.y + properties.getOffsetY();
        int newWidth = properties.getWidth();
        int newHeight = properties.getHeight();

        // Unless offscreen is allowed, the box is shifted back by however much it overflows, then
        // clamped at 0. For example, on a 360 dp screen, x 100 with width 300 gives 100 − 40 = 60;
        // with width 400 the shift gives −40, which is clamped to 0, and the size is kept as is.
        if (!properties.isAllowOffscreen()) {
            if (newX + newWidth > screenWidth) {
                newX -= (newX + newWidth - screenWidth);
            }
            if (newX < 0) {
                newX = 0;
            }
            if (newY + newHeight > screenHeight) {
                newY -= (newY + newHeight - screenHeight);
            }
            if (newY < 0) {
                newY = 0;
            }
        }

        return new ViewPosition(newX, newY, newWidth, newHeight);
    }

    /**
     * Converts a dp position into px size and top-left margins for a RelativeLayout child.
     */
    private static RelativeLayout.LayoutParams positionToParams(Context context,
                                                                ViewPosition position) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Appearance.dpToPx(context.getResources(), position.width),
                Appearance.dpToPx(context.getResources(), position.height));
        params.leftMargin = Appearance.dpToPx(context.getResources(), position.x);
        params.topMargin = Appearance.dpToPx(context.getResources(), position.y);
        return params;
    }

    /**
     * Both exceptions are caught by CommandRunnable and reported to the script as a command error.
     */
    public void resize() {
        if (mraidState != ContainerState.DEFAULT && mraidState != ContainerState.RESIZED) {
            throw new IllegalStateException("Invalid banner state: " + mraidState);
        }

        if (resizeProperties == null) {
            throw new NullPointerException(
                    "Resize properties must be set before calling resize()");
        }

        // Starts from where the web view is drawn now; the animation toward the new box starts
        // only after the web view has been moved and has redrawn.
        ViewPosition defaultPosition = WindowUtils.getViewPositionDip(getContext(), webView);
        ViewPosition resizePosition = resizeViewPosition(getContext(), defaultPosition,
                resizeProperties);

        detachDefaultWebView(new ResizeMoveListener(this, defaultPosition, resizePosition));

        // The state must be RESIZED before the close button is placed, because
        // setCloseButtonPosition reads the corner only in that state. The state changes at once,
        // before the animation ends.
        setMraidState(ContainerState.RESIZED);
        setCloseButtonPosition(resizeProperties.getCloseButtonPosition());
    }

    /**
     * This instance keeps its state; a separate activity shows a copy rebuilt from the saved
     * bundle.
     */
    public void expand(String url) {
        if (mraidState != ContainerState.DEFAULT && mraidState != ContainerState.RESIZED) {
            throw new IllegalStateException("Invalid banner state: " + mraidState);
        }

        if (expandProperties == null) {
            expandProperties = new ExpandProperties(getContext());
        }
        // Default properties are created when the ad never set any, so the expanded copy and its
        // close button always have properties to read.
        expandProperties.normalize(getContext());

        // The saved state is overwritten with EXPANDED, so the copy starts its layout and close
        // controls as expanded while this view stays as it was.
        Bundle state = saveToBundle();
        state.putSerializable(STATE_KEY_MRAID_STATE, ContainerState.EXPANDED);
        if (!TextUtils.isEmpty(url)) {
            state.putString(STATE_KEY_EXTERNAL_URL, url);
        }

        // Orientation properties travel as a separate extra alongside the saved state.
        Intent intent = new Intent(getContext(), ExpandedBannerActivity.class);
        intent.putExtra(ExpandedBannerActivity.INTENT_PARAM_STATE, state);
        intent.putExtra(ExpandedBannerActivity.INTENT_PARAM_ORIENTATION_PROPERTIES,
                orientationProperties);
        getContext().startActivity(intent);
    }

    /**
     * Branches are tried in order, and only the first match runs.
     */
    public void close() {
        // The expanded copy, and a fullscreen banner in DEFAULT state below, close by finishing
        // their activity; this needs the context to be an Activity.
        if (isIntrestitial()) {
            onMraidEvent(Event.MRAID_COLLAPSE);
            ((Activity) getContext()).finish();
        } else if (mraidState == ContainerState.DEFAULT && isFullscreen()) {
            onMraidEvent(Event.MRAID_COLLAPSE);
            ((Activity) getContext()).finish();
        } else if (mraidState == ContainerState.RESIZED) {
            // Collapse animates the subcontainer from the web view's current box back to the
            // banner's own box; CollapseAnimationListener then moves the web view home. The state
            // turns DEFAULT right away, which hides the close controls.
            ViewPosition webViewPosition = WindowUtils.getViewPositionDip(getContext(), webView);
            ViewPosition bannerPosition = WindowUtils.getViewPositionDip(getContext(), this);
            animateDetachedPosition(detachedSubcontainer, webViewPosition, bannerPosition,
                    new CollapseAnimationListener(this));
            onMraidEvent(Event.MRAID_COLLAPSE);
            setMraidState(ContainerState.DEFAULT);
        } else if (container != null){
            // Marked first, so that if the parent's reset reaches this view's resetState, close()
            // is not called again.
            closed = true;
            onMraidEvent(Event.MRAID_CLOSE);
            container.resetState();
        }
    }

    public ExpandProperties getExpandProperties() {
        return expandProperties;
    }

    public void setExpandProperties(ExpandProperties expandProperties) {
        this.expandProperties = expandProperties;
    }

    /**
     * Creates default properties when none exist, so the flag is kept until expand() or a restore
     * reads it.
     */
    public void setUseCustomClose(boolean useCustomClose) {
        if (expandProperties == null) {
            expandProperties = new ExpandProperties(getContext());
        }
        expandProperties.setUseCustomClose(useCustomClose);
    }

    public ResizeProperties getResizeProperties() {
        return resizeProperties;
    }

    public void setResizeProperties(ResizeProperties resizeProperties) {
        this.resizeProperties = resizeProperties;
    }

    public OrientationProperties getOrientationProperties() {
        return orientationProperties;
    }

    /**
     * Inside the expanded activity the properties take effect at once; otherwise they are only
     * stored and handed to the activity by expand().
     */
    public void setOrientationProperties(OrientationProperties orientationProperties) {
        this.orientationProperties = orientationProperties;

        Context context = getContext();
        // Applied right away only when this view's context is the expanded activity itself.
        if (context instanceof ExpandedBannerActivity) {
            ((ExpandedBannerActivity) context).applyOrientationProperties(orientationProperties);
        }
    }

    /**
     * Skipped while LOADING, because onPageFinished sends every property once the page is ready.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getMraidState() != ContainerState.LOADING) {
            notifyPropertiesChanged(NativeProperty.DEFAULT_POSITION);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (getMraidState() != ContainerState.LOADING) {
            notifyPropertiesChanged(NativeProperty.VIEWABLE);
        }
    }

    /**
     * The listener waits for the next layout, so the sizes it reports are the ones after the
     * change.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getViewTreeObserver()
                .addOnGlobalLayoutListener(new LayoutListener(this, newConfig));
    }

    /**
     * Forwards the event to the ad with this view's placement ID; the ad must already be set.
     */
    public void onMraidEvent(Event e){
        getAd().onMraidEvent(e,placementId);
    }

    /** Orientation in degrees, as window.orientation gives it: 0 portrait, 90 landscape. */
    private static int orientationDegrees(Configuration configuration) {
        // Any value other than landscape, undefined included, counts as 0.
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 90 : 0;
    }

    /**
     * Leaves LOADING once the page is loaded: the expanded view (interstitial) becomes EXPANDED,
     * any other DEFAULT. The ad then gets its properties, the orientation and the ready event.
     */
    static class MraidWebViewClient extends WebViewClient {
        private final MraidBannerAdView view;

        MraidWebViewClient(MraidBannerAdView view) {
            this.view = view;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Acts only on the first load, so later page loads in the same web view do not repeat
            // the start-up.
            if (view.getMraidState() == ContainerState.LOADING) {
                AdsLog.v("Loaded MRAID banner");
                // The state is set first so CONTAINER_STATE reaches the script; only the expanded
                // copy is marked interstitial by setData(Bundle), so it starts as EXPANDED.
                view.setMraidState(view.isIntrestitial() ? ContainerState.EXPANDED : ContainerState.DEFAULT);
                view.hideLoadingScreen();
                view.notifyPropertiesChanged(NativeProperty.PLACEMENT, NativeProperty.SUPPORTS,
                        NativeProperty.SCREEN_SIZE, NativeProperty.MAX_SIZE, NativeProperty.VIEWABLE,
                        NativeProperty.DEFAULT_POSITION, NativeProperty.CURRENT_POSITION);
                // Passing false sends only the initial orientation value, not a change event.
                view.setOrientation(orientationDegrees(view.getResources().getConfiguration()), false);
                view.notifyReady();
                view.setState(State.SHOWING);
            }
        }

        /**
         * Fails the banner only while it is loading; errors after that only reach the log through
         * super.
         */
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (view.getMraidState() == ContainerState.LOADING) {
                AdsLog.w("Failed to load MRAID banner: " + description);
                view.setState(State.FAILED);
            }
        }
    }

    /** Passes the ad's console output to the SDK log. */
    static class MraidWebChromeClient extends WebChromeClient {
        private final MraidBannerAdView view;

        MraidWebChromeClient(MraidBannerAdView view) {
            this.view = view;
        }

        /**
         * Returning true consumes the message, so the web view does not log it again.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            AdsLog.v("MRAID banner " + view.placementId + ": " + consoleMessage.message());
            return true;
        }

        /**
         * Below API 17 the bridge calls prompt with "ANDROIDMRAID" as the message and the command
         * URI as the default value.
         */
        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            // Other prompts, and one without a command, are not run as commands.
            if ("ANDROIDMRAID".equals(message) && defaultValue != null) {
                new MraidInterface(view).execute(defaultValue);
            }
            // Every prompt is cancelled and true is returned, so no dialog is ever shown and the
            // script's prompt call gets no text back.
            result.cancel();
            return true;
        }
    }

    /** The "ANDROIDMRAID" interface: the bridge script hands each command over as a URL. */
    static class MraidInterface {
        private final MraidBannerAdView view;

        MraidInterface(MraidBannerAdView view) {
            this.view = view;
        }

        /**
         * @param command "mraid://name?param=value&..."
         */
        @JavascriptInterface
        public void execute(String command) {
            // A command that is not a valid URI is only logged; the script gets no error event for
            // it.
            try {
                view.processCommand(new URI(command));
            } catch (URISyntaxException e) {
                AdsLog.e("Invalid MRAID command: " + command, e);
            }
        }
    }

    /**
     * Runs one command on the UI thread: the host names the Command, the query holds its
     * parameters; the result goes back to the bridge.
     */
    static class CommandRunnable implements Runnable {
        private final MraidBannerAdView view;
        private final URI uri;

        CommandRunnable(MraidBannerAdView view, URI uri) {
            this.view = view;
            this.uri = uri;
        }

        @Override
        public void run() {
            String name = uri.getHost();
            try {
                Command command = Command.valueOf(name.toUpperCase(Locale.US));
                // Query parameters are decoded as UTF-8 into name-value pairs in URI order; a
                // repeated name gives one pair per occurrence.
                List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");
                CommandResult result = command.execute(view, params);
                if (result.isSuccess()) {
                    view.notifyCommandComplete(name);
                } else {
                    view.notifyError(name, result.getMessage());
                }
            } catch (Exception e) {
                AdsLog.e("MRAID command failed: " + uri, e);
                // Falls back to toString when the exception has no message, so the error event
                // always carries some text.
                view.notifyError(name, e.getMessage() != null ? e.getMessage() : e.toString());
            }
        }
    }

    /** Swallows taps on the loading screen. */
    static class LoadingClickListener implements View.OnClickListener {
        private final MraidBannerAdView view;

        LoadingClickListener(MraidBannerAdView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            AdsLog.v("MRAID banner " + view.placementId + " is loading, click ignored");
        }
    }

    static class CloseClickListener implements View.OnClickListener {
        private final MraidBannerAdView view;

        CloseClickListener(MraidBannerAdView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.close();
        }
    }

    /**
     * Loads the page expand() was given: downloads it, puts the bridge script in and shows it; a
     * page that cannot be loaded fails the banner.
     */
    static class LoadUrlTask extends AsyncTask<Void, Void, String> {
        private final MraidBannerAdView view;
        private final String url;

        LoadUrlTask(MraidBannerAdView view, String url) {
            this.view = view;
            this.url = url;
        }

        /**
         * Runs off the UI thread, with 15 s connect and read timeouts. Only 2xx responses are
         * accepted, and any failure, a malformed URL included, returns null.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int responseCode = connection.getResponseCode();
                if (responseCode < 200 || responseCode >= 300) {
                    throw new Exception("Server responded with code " + responseCode);
                }
                return InputStreamUtils.toString(connection.getInputStream());
            } catch (Exception e) {
                AdsLog.e("Cannot load MRAID page from " + url, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String html) {
            // Runs on the UI thread; null marks the base view as FAILED.
            if (html == null) {
                view.setState(State.FAILED);
            } else {
                // A downloaded page lacks the bridge script, so it is inserted before loading; the
                // page URL is the base, so the page's relative links resolve against it.
                view.webView.loadDataWithBaseURL(url, MraidUtils.insertMraidScript(html), "text/html",
                        "UTF-8", null);
            }
        }
    }

    /** A still picture of a web view, shown in its place while it is being moved. */
    static class ShadowWebView extends ImageView {

        ShadowWebView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_XY);
        }

        /**
         * A view with zero width or height is skipped, leaving the shadow empty. Otherwise the
         * bitmap has the view's pixel size, and FIT_XY stretches it to whatever params the shadow
         * gets.
         */
        void captureView(View view) {
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Once the moved web view has drawn itself in its new parent, removes the shadow and reports
     * the move.
     */
    static class PictureListener implements WebView.PictureListener {
        private final MraidBannerAdView view;
        private final ViewGroup destination;
        private final ShadowWebView shadow;
        private final WebView webView;
        private final OnWebViewMovedListener moveListener;
        private final ViewGroup source;

        PictureListener(MraidBannerAdView view, ViewGroup destination, ShadowWebView shadow,
                        WebView webView, OnWebViewMovedListener moveListener, ViewGroup source) {
            this.view = view;
            this.destination = destination;
            this.shadow = shadow;
            this.webView = webView;
            this.moveListener = moveListener;
            this.source = source;
        }

        @Override
        public void onNewPicture(WebView drawnView, Picture picture) {
            // Cleared at once, so each move finishes only once even though the web view keeps
            // drawing.
            webView.setPictureListener(null);
            // Views are not changed while the web view draws, so the rest is posted.
            destination.post(new Runnable() {
                @Override
                public void run() {
                    AdsLog.v("Web view of MRAID banner " + view.placementId + " moved");
                    destination.removeView(shadow);
                    moveListener.onWebViewMoved(webView, source, destination);
                }
            });
        }
    }

    interface OnWebViewMovedListener {
        void onWebViewMoved(WebView webView, ViewGroup source, ViewGroup destination);
    }

    /** Animates the detached web view to its resized position, then reports its new position. */
    static class ResizeMoveListener implements OnWebViewMovedListener, Animation.AnimationListener {
        private final MraidBannerAdView view;
        private final ViewPosition fromPosition;
        private final ViewPosition toPosition;

        ResizeMoveListener(MraidBannerAdView view, ViewPosition fromPosition, ViewPosition toPosition) {
            this.view = view;
            this.fromPosition = fromPosition;
            this.toPosition = toPosition;
        }

        /**
         * The subcontainer is animated only now, after the web view has redrawn in it; this object
         * also listens for the animation's end.
         */
        @Override
        public void onWebViewMoved(WebView webView, ViewGroup source, ViewGroup destination) {
            view.animateDetachedPosition(view.detachedSubcontainer, fromPosition, toPosition, this);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        /**
         * Reports the position only after the animation, when the final layout is in place.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            view.notifyPropertiesChanged(NativeProperty.CURRENT_POSITION);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Moves and sizes a view in a RelativeLayout from one position to another. */
    static class DetachAnimation extends Animation {
        private final MraidBannerAdView adView;
        private final View view;
        private final ViewPosition fromPosition;
        private final ViewPosition toPosition;

        DetachAnimation(MraidBannerAdView adView, View view, ViewPosition fromPosition, ViewPosition toPosition) {
            this.adView = adView;
            this.view = view;
            this.fromPosition = fromPosition;
            this.toPosition = toPosition;
        }

        /**
         * Each frame writes the interpolated size and margins back, and setLayoutParams asks for a
         * new layout.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            adView.interpolate(params, fromPosition, toPosition, interpolatedTime);
            view.setLayoutParams(params);
        }
    }

    /**
     * After the collapse animation, puts the web view back into the banner at the ad's size and
     * reports its position.
     */
    static class CollapseAnimationListener implements Animation.AnimationListener {
        private final MraidBannerAdView view;

        CollapseAnimationListener(MraidBannerAdView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        /**
         * Runs after close() has already set DEFAULT, so adjustWebViewLayout here sizes the web
         * view to the ad's size.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            // The hierarchy is not changed from inside the drawing pass that ends the animation.
            view.detachedSubcontainer.post(new Runnable() {
                @Override
                public void run() {
                    // Same centered, parent-filling params the constructor used for the web view.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    view.moveWebView(view.webView, view.detachedSubcontainer, view, params,
                            new OnWebViewMovedListener() {
                                @Override
                                public void onWebViewMoved(WebView webView, ViewGroup source, ViewGroup destination) {
                                    view.notifyPropertiesChanged(NativeProperty.CURRENT_POSITION);
                                }
                            });
                    // Called right after the move starts, once the web view is in this view again;
                    // its new position reaches the script only after the redraw, through the
                    // listener.
                    view.adjustWebViewLayout();
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * After the layout that follows a configuration change, tells the ad the new orientation,
     * sizes and positions.
     */
    static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final MraidBannerAdView view;
        private final Configuration configuration;

        LayoutListener(MraidBannerAdView view, Configuration configuration) {
            this.view = view;
            this.configuration = configuration;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            // Removed on the first call, so each configuration change is handled once; the older
            // method name also works on older APIs.
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (view.getMraidState() != ContainerState.LOADING) {
                int orientation = orientationDegrees(configuration);
                // The stored orientation still holds the old value here, so the comparison tells
                // whether a change event is due.
                view.setOrientation(orientation, orientation != view.getOrientation());
                view.notifyPropertiesChanged(NativeProperty.SCREEN_SIZE, NativeProperty.MAX_SIZE,
                        NativeProperty.DEFAULT_POSITION, NativeProperty.CURRENT_POSITION);
            }
        }
    }
}
