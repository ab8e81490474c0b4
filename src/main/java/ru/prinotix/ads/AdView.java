/*
 * Hosts an ad slot that requests ads, keeps at most one video and one banner result, and shows a
 * progress bar, a video child or a banner child depending on its state. The showAd overloads that
 * take a size or no argument build a request and pass it to showAd(AdRequest). That method starts
 * the request and enters LOADING. The request listener picks the ads and prefers video, and the
 * child-view listeners then move the state to displaying, finished or failed. When video playback
 * ends in any way, the stored banner is shown as a fallback. State changes are followed by
 * refreshInterface, and the request, ads and state survive instance-state save and restore.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.prinotix.ads.openrtb.BannerSlot;
import ru.prinotix.ads.openrtb.Slot;
import ru.prinotix.ads.openrtb.VideoSlot;

public class AdView extends RelativeLayout {

    /**
     * Child views are created lazily by ensureBannerViewExists and ensureVideoViewExists, so
     * either may be null until an ad of that kind is shown.
     */
    BannerAdView bannerAdView;
    VideoAdView videoAdView;
    AdViewListener listener;

    /**
     * Ads picked from the last request. bannerAd is kept even while video plays, so it can be
     * shown once the video ends, fails or is skipped.
     */
    BannerAd bannerAd;
    VideoAd videoAd;

    /**
     * Fixed ids let the ensure methods find an existing child through findViewById before creating
     * a new one.
     */
    private static final int BANNER_AD_VIEW_ID = 0xeeee;
    private static final int VIDEO_AD_VIEW_ID = 0xffff;

    private ProgressBar loadingIndicator;

    /**
     * Drives refreshInterface. DISPLAYING_VIDEO_AD and DISPLAYING_BANNER_AD are set only by child
     * callbacks, so the matching child exists whenever they are set.
     */
    State state = State.IDLE;

    private AdRequest request;
    /**
     * Default placement id, copied into banner slots that lack their own and used by showAd(width,
     * height).
     */
    private String placementId;

    public AdView(Context context) {
        this(context, null, 0);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In the layout editor the constructor draws only a black placeholder with a label, so no ad
     * code runs there. At runtime it adds a centred progress bar, then clears state to IDLE, which
     * hides that bar.
     */
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) {
            View backgroundView = new View(context);
            backgroundView.setBackgroundColor(Color.BLACK);

            this.addView(backgroundView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            TextView textView = new TextView(context);
            textView.setText("AdView");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(Color.WHITE);

            this.addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            loadingIndicator = new ProgressBar(context, null, android.R.attr.progressBarStyle);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_IN_PARENT);
            this.addView(loadingIndicator, layoutParams);

            resetState();
            refreshInterface();
        }
    }

    /**
     * Forwards the host's resume to whichever children already exist; the host must call this
     * itself, because the view gets no lifecycle events of its own.
     */
    public void onResume() {
        if (videoAdView != null) {
            videoAdView.onResume();
        }

        if (bannerAdView != null) {
            bannerAdView.onResume();
        }
    }

    public void onPause() {
        if (videoAdView != null) {
            videoAdView.onPause();
        }

        if (bannerAdView != null) {
            bannerAdView.onPause();
        }
    }

    /**
     * Only the banner child is forwarded here, and only if it was created.
     */
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.onDestroy();
        }
    }

    /**
     * Устанавливает дополнительную ad-network для баннеров.
     *
     * @param adNetwork класс, реализующий адаптер для дополнительной рекламной сети
     * @param params    данные, при помощи которых адаптер получает информацию об установке в рекламной сети
     */
    public void setAdditionalAdNetwork(Class<? extends AdNetwork> adNetwork, Bundle params) {
        // Creates the banner child first, so the network can be attached before any banner ad
        // arrives. The refresh that follows keeps the child hidden unless a banner is on display.
        ensureBannerViewExists();
        bannerAdView.setAdditionalAdNetwork(adNetwork, params);

        refreshInterface();
    }

    /**
     * Lookup order is the cached field, then a view with the fixed id, then a new full-size child.
     * The listener is set in every branch, so video callbacks always reach this AdView.
     */
    final void ensureVideoViewExists() {
        if (videoAdView != null) {
            videoAdView.setVideoAdViewListener(videoListener);
        } else {
            videoAdView = (VideoAdView) findViewById(VIDEO_AD_VIEW_ID);
            if (videoAdView != null) {
                videoAdView.setVideoAdViewListener(videoListener);
            } else {
                videoAdView = new VideoAdView(getContext());
                videoAdView.setId(VIDEO_AD_VIEW_ID);
                videoAdView.setVideoAdViewListener(videoListener);
                addView(videoAdView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Mirrors ensureVideoViewExists for the banner child, binding bannerListener in every branch.
     */
    final void ensureBannerViewExists() {
        if (bannerAdView != null) {
            bannerAdView.setBannerAdViewListener(bannerListener);
        } else {
            bannerAdView = (BannerAdView) findViewById(BANNER_AD_VIEW_ID);
            if (bannerAdView != null) {
                bannerAdView.setBannerAdViewListener(bannerListener);
            } else {
                bannerAdView = new BannerAdView(getContext());
                bannerAdView.setId(BANNER_AD_VIEW_ID);
                bannerAdView.setBannerAdViewListener(bannerListener);
                addView(bannerAdView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        AdsLog.v("Saving VideoAdView state");

        // Parcel.writeValue must be able to write the request and both ads, or saving throws.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.request = request;
        savedState.videoAd = videoAd;
        savedState.bannerAd = bannerAd;
        savedState.state = state;

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        AdsLog.v("Restoring VideoAdView state");

        // State that was not written by this class goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        request = savedState.request;
        videoAd = savedState.videoAd;
        bannerAd = savedState.bannerAd;
        this.state = savedState.state;

        // The listener is a field of this instance and is not saved, so a restored request has to
        // be rebound before it can report back here.
        if(request != null) {
            request.addAdRequestListener(requestListener);
        }

        // A LOADING restore restarts the request. A display state only recreates the child view.
        // WAITING needs nothing here, because onSizeChanged starts the request once it sees a
        // nonzero size.
        switch (this.state) {
            case LOADING:
                request.start();
                break;
            case DISPLAYING_BANNER_AD:
                ensureBannerViewExists();
                break;
            case DISPLAYING_VIDEO_AD:
                ensureVideoViewExists();
                break;
        }

        refreshInterface();
    }

    /**
     * Cancels the request and the caching of both ads, then clears the children, leaving state
     * IDLE. Visibility is not touched; callers run refreshInterface or set a new state afterwards.
     */
    private void resetState() {

        AdsLog.v("Reseting videoAdView state");

        state = State.IDLE;

        if(request != null) {
            request.cancel();
            request = null;
        }

        if (videoAd != null) {
            videoAd.cancelCaching();
            videoAd = null;
        }

        if (bannerAd != null) {
            bannerAd.cancelCaching();
            bannerAd = null;
        }

        if (videoAdView != null) {
            videoAdView.resetState();
        }

        if (bannerAdView != null) {
            bannerAdView.resetState();
        }
    }

    /**
     * Maps each state to visibility. In WAITING and LOADING only the indicator shows, and in the
     * two display states only the matching child shows. The matching child is dereferenced without
     * a null check, so it must exist before either display state is set.
     */
    final void refreshInterface() {

        AdsLog.v("refreshing interface in state " + state);

        switch (state) {
            case IDLE:
                //Прячем LoadingIndicator
                //Прячем VideoAdView
                //Прячем BannerAdView
                loadingIndicator.setVisibility(INVISIBLE);

                if (videoAdView != null) {
                    videoAdView.setVisibility(INVISIBLE);
                }

                if (bannerAdView != null) {
                    bannerAdView.setVisibility(INVISIBLE);
                }

                break;

            case WAITING:
            case LOADING:
                //Прячем VideoAdView
                //Прячем BannerAdView
                //Показываем loading indicator
                loadingIndicator.setVisibility(VISIBLE);

                if (videoAdView != null) {
                    videoAdView.setVisibility(INVISIBLE);
                }

                if (bannerAdView != null) {
                    bannerAdView.setVisibility(INVISIBLE);
                }

                break;

            case DISPLAYING_VIDEO_AD:
                //Прячем LoadingIndicator
                //Прячем BannerAdView
                //Показываем VideoAdView
                loadingIndicator.setVisibility(INVISIBLE);
                videoAdView.setVisibility(VISIBLE);

                if (bannerAdView != null) {
                    bannerAdView.setVisibility(INVISIBLE);
                }

                break;

            case DISPLAYING_BANNER_AD:
                //Прячем LoadingIndicator
                //Прячем VideoAdView
                //Показываем BannerAdView
                loadingIndicator.setVisibility(INVISIBLE);

                if (videoAdView != null) {
                    videoAdView.setVisibility(INVISIBLE);
                }

                bannerAdView.setVisibility(VISIBLE);

                break;

            case FAILED:
            case FINISHED:
                //Прячем LoadingIndicator
                //Прячем VideoAdView
                //Прячем BannerAdView
                loadingIndicator.setVisibility(INVISIBLE);

                if (videoAdView != null) {
                    videoAdView.setVisibility(INVISIBLE);
                }

                if (bannerAdView != null) {
                    bannerAdView.setVisibility(INVISIBLE);
                }

                break;
        }
    }

    /**
     * If the view is not laid out yet, it waits instead of requesting. Example: called before
     * layout, the width is 0, so the state becomes WAITING. After layout at 320x50, onSizeChanged
     * calls showAd(320, 50).
     */
    public void showAd() {
        resetState();

        if (getWidth() != 0 && getHeight() != 0) {
            showAd(getWidth(), getHeight());
        } else {
            state = State.WAITING;
            refreshInterface();
        }
    }

    public void showAd(int width, int height) {
        // Builds one banner slot and one video slot, both sized to the view and sharing the view's
        // placement id.
        AdRequest request = new AdRequest();

        request.addSlot(AdRequest.AdType.BANNER, width, height, placementId);
        request.addSlot(AdRequest.AdType.VIDEO, width, height, placementId);

        showAd(request);
    }

    public void showAd(AdRequest request) {

        // Validation runs before resetState, so a rejected request leaves the current ad
        // untouched.
        if (request.getSlots().size() == 0) {
            throw new IllegalArgumentException("Request must contain at least 1 slot.");
        }

        for (Slot slot : request.getSlots()) {
            // Only banner slots must carry a placement id. An empty slot id is filled from the
            // view's id, and the call throws only when both are empty. Video slots are not
            // checked.
            if (slot instanceof BannerSlot) {
                if (TextUtils.isEmpty(slot.getPlacementId())) {
                    if (TextUtils.isEmpty(placementId)) {
                        throw new RuntimeException("You must specify placementId for this AdView using " +
                                "AdView.setPlacementId(String placementId) or " +
                                "Slot.setPlacementId(String placementId) before starting the ad request");
                    } else {
                        slot.setPlacementId(placementId);
                    }
                }
            }
        }

        resetState();

        this.request = request;
        // The listener is attached before start, so the request-started callback reaches this
        // view.
        this.request.addAdRequestListener(requestListener);
        this.request.start();
        this.state = State.LOADING;
        refreshInterface();
    }

    /**
     * Shows an already loaded ad without any request. The state stays IDLE until the child reports
     * that the video started or the banner was displayed. A null ad is not an instance of either
     * type, so it reaches the else branch, where ad.getClass() throws NullPointerException.
     */
    public void showAd(Ad ad) {
        resetState();
        refreshInterface();

        if (ad instanceof VideoAd) {
            videoAd = (VideoAd) ad;
            ensureVideoViewExists();
            videoAdView.showAd(videoAd);
        } else if (ad instanceof BannerAd) {
            bannerAd = (BannerAd) ad;
            ensureBannerViewExists();
            bannerAdView.showAd(bannerAd);
        } else {
            throw new IllegalArgumentException("Unexpected ad type: " + ad.getClass().getSimpleName());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only WAITING reacts to a size change, so resizing while loading or displaying does not
        // start a new request.
        if (state == State.WAITING && w > 0 && h > 0) {
            showAd(w, h);
        }
    }

    private AdRequest.AdRequestListener requestListener = new AdRequest.AdRequestListener() {
        @Override
        public void onRequestStarted(AdRequest request) {
            if (listener != null) {
                listener.onLoadingStarted(AdView.this);
            }
        }

        @Override
        public void onRequestFinished(AdRequest request, boolean success) {

            // For each slot, the first ad of the expected type is taken. The null checks keep the
            // first match when several slots of one kind return ads. Ads of the wrong type are
            // logged and skipped.
            if (success) {
                for (Slot slot : request.getSlots()) {
                    if (slot instanceof BannerSlot && bannerAd == null) {
                        Ad ad = request.getAd(slot);
                        if (ad != null) {
                            if (ad instanceof BannerAd) {
                                bannerAd = (BannerAd) ad;
                            } else {
                                AdsLog.e("Invalid ad type for banner slot");
                            }
                        }
                    }

                    if (slot instanceof VideoSlot && videoAd == null) {
                        Ad ad = request.getAd(slot);
                        if (ad != null) {
                            if (ad instanceof VideoAd) {
                                videoAd = (VideoAd) ad;
                            } else {
                                AdsLog.e("Invalid ad type for video slot");
                            }
                        }
                    }
                }

                // Video wins when both kinds arrived, and the banner stays stored for fallback.
                // The state remains LOADING until a child callback changes it.
                if (videoAd != null) {
                    ensureVideoViewExists();
                    videoAdView.showAd(videoAd);
                } else if (bannerAd != null) {
                    ensureBannerViewExists();
                    bannerAdView.showAd(bannerAd);
                } else {
                    // A successful request that produced no usable ad counts as a failure and gets
                    // its own description.
                    state = State.FAILED;
                    refreshInterface();

                    if (listener != null) {
                        listener.onLoadingFailed(AdView.this, "No ads available");
                    }
                }
            } else {
                state = State.FAILED;
                refreshInterface();

                if (listener != null) {
                    listener.onLoadingFailed(AdView.this, request.getErrorDescription());
                }
            }
        }
    };

    private VideoAdView.VideoAdViewListener videoListener = new VideoAdView.VideoAdViewListener() {
        @Override
        public void onLoadingStarted(VideoAdView v) {
            // While a request is LOADING, the host has already had onLoadingStarted from the
            // request listener, so the child's event is not repeated. After showAd(Ad) the state
            // is IDLE, so it is forwarded.
            if (state != State.LOADING && listener != null) {
                listener.onLoadingStarted(AdView.this);
            }
        }

        @Override
        public void onLoadingFailed(VideoAdView v, String errorDescription) {
            // If video loading fails but a banner is stored, the banner is shown instead; the host
            // is still told about the video failure.
            if (bannerAd != null) {
                ensureBannerViewExists();
                bannerAdView.showAd(bannerAd);
            } else {
                state = State.FAILED;
                refreshInterface();
            }

            if (listener != null) {
                listener.onLoadingFailed(AdView.this, errorDescription);
            }
        }

        @Override
        public void onVideoStarted(VideoAdView v) {
            // This is the only place that enters DISPLAYING_VIDEO_AD.
            state = State.DISPLAYING_VIDEO_AD;
            refreshInterface();

            if (listener != null) {
                listener.onVideoStarted(AdView.this);
            }
        }

        @Override
        public void onVideoSkipped(VideoAdView v) {
            // Skip, interrupt, finish, failure and click all share this fallback. They show the
            // stored banner if there is one, and otherwise end in FINISHED, which hides
            // everything, rather than FAILED.
            if (bannerAd != null) {
                ensureBannerViewExists();
                bannerAdView.showAd(bannerAd);
            } else {
                state = State.FINISHED;
                refreshInterface();
            }

            if (listener != null) {
                listener.onVideoSkipped(AdView.this);
            }
        }

        // Readiness needs no action here; the view becomes visible only once onVideoStarted
        // arrives.
        @Override
        public void onVideoReady(VideoAdView adView) {

        }

        @Override
        public void onVideoInterrupted(VideoAdView v) {
            if (bannerAd != null) {
                ensureBannerViewExists();
                bannerAdView.showAd(bannerAd);
            } else {
                state = State.FINISHED;
                refreshInterface();
            }

            if (listener != null) {
                listener.onVideoInterrupted(AdView.this);
            }
        }

        @Override
        public void onVideoFinished(VideoAdView v) {
            if (bannerAd != null) {
                ensureBannerViewExists();
                bannerAdView.showAd(bannerAd);
            } else {
                state = State.FINISHED;
                refreshInterface();
            }

            if (listener != null) {
                listener.onVideoFinished(AdView.this);
            }
        }

        @Override
        public void onVideoFailed(VideoAdView v, String errorDescription) {
            if (bannerAd != null) {
                ensureBannerViewExists();
                bannerAdView.showAd(bannerAd);
            } else {
                state = State.FINISHED;
                refreshInterface();
            }

            if (listener != null) {
                listener.onVideoFailed(AdView.this, errorDescription);
            }
        }

        @Override
        public void onVideoClicked(VideoAdView v, String targetUrl) {
            // A click on the video also ends video display, moving on to the banner or to
            // FINISHED.
            if (bannerAd != null) {
                ensureBannerViewExists();
                bannerAdView.showAd(bannerAd);
            } else {
                state = State.FINISHED;
                refreshInterface();
            }

            if (listener != null) {
                listener.onVideoClicked(AdView.this, targetUrl);
            }
        }
    };

    private BannerAdView.BannerAdViewListener bannerListener = new BannerAdView.BannerAdViewListener() {
        @Override
        public void onLoadingStarted(BannerAdView bannerAdView) {
            // Suppresses a duplicate loading-started event while the request is still LOADING, as
            // the video listener does.
            if(state != State.LOADING && listener != null) {
                listener.onLoadingStarted(AdView.this);
            }
        }

        @Override
        public void onLoadingFailed(BannerAdView bannerAdView, AdRequest.ErrorType error, String errorDescription) {
            // A banner load failure has no further fallback, so it always ends in FAILED.
            state = State.FAILED;
            refreshInterface();

            if(listener != null) {
                listener.onLoadingFailed(AdView.this, errorDescription);
            }
        }

        @Override
        public void onBannerDisplayed(BannerAdView bannerAdView) {
            // This is the only place that enters DISPLAYING_BANNER_AD.
            state = State.DISPLAYING_BANNER_AD;
            refreshInterface();

            if(listener != null) {
                listener.onBannerDisplayed(AdView.this);
            }
        }

        @Override
        public void onBannerClicked(BannerAdView bannerAdView, String clickThroughUrl) {
            // A banner click ends display and hides all children.
            state = State.FINISHED;
            refreshInterface();

            if(listener != null) {
                listener.onBannerClicked(AdView.this, clickThroughUrl);
            }
        }
    };

    /**
     * @return true, если нет запущенной загрузки рекламы
     */
    public boolean isIdle() {
        // The terminal states FINISHED and FAILED count as idle alongside IDLE, so a new showAd
        // can follow either.
        return state == State.IDLE || state == State.FINISHED || state == State.FAILED;
    }

    /**
     * @return true, если идёт загрузка рекламы, которая ещё не начала проигрываться
     */
    public boolean isLoading() {
        // WAITING counts as loading even though no request has started yet.
        return state == State.LOADING || state == State.WAITING;
    }

    /**
     * @return true, в том случае если видео-реклама запущена и воспроизводится
     */
    public boolean isShowingVideoAd() {
        return state == State.DISPLAYING_VIDEO_AD;
    }

    /**
     * @return true, в том случае если баннерная реклама запущена и отображается в баннерной площадке
     */
    public boolean isShowingBannerAd() {
        return state == State.DISPLAYING_BANNER_AD;
    }


    public AdViewListener getAdViewListener() {
        return this.listener;
    }

    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Changing this does not affect a request already running, because ids are copied into slots
     * only when showAd starts.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public interface AdViewListener {
        void onLoadingStarted(AdView adView);
        void onLoadingFailed(AdView adView, String description);

        void onVideoStarted(AdView adView);
        void onVideoSkipped(AdView adView);
        void onVideoClicked(AdView adView, String clickThroughUrl);
        void onVideoInterrupted(AdView adView);
        void onVideoFailed(AdView adView, String description);
        void onVideoFinished(AdView adView);

        void onBannerDisplayed(AdView bannerAdView);
        void onBannerClicked(AdView bannerAdView, String clickThroughUrl);
    }

    /**
     * Carries the request, both ads and the state through the superclass instance state.
     */
    static class SavedState extends BaseSavedState {

        AdRequest request;
        VideoAd videoAd;
        BannerAd bannerAd;
        State state;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them. Each read passes the
         * class loader of its type so that the custom classes resolve.
         */
        private SavedState(Parcel in) {
            super(in);
            request = (AdRequest) in.readValue(AdRequest.class.getClassLoader());
            videoAd = (VideoAd) in.readValue(VideoAd.class.getClassLoader());
            bannerAd = (BannerAd) in.readValue(BannerAd.class.getClassLoader());
            state = (State) in.readValue(State.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(request);
            out.writeValue(videoAd);
            out.writeValue(bannerAd);
            out.writeValue(state);
        }

        /**
         * Parcelable requires this creator to rebuild saved instances from a parcel.
         */
        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * WAITING means the view has no size yet. LOADING lasts from the start of the request until a
     * child callback or a failure changes it.
     */
    enum State {
        IDLE, WAITING, LOADING, DISPLAYING_VIDEO_AD, DISPLAYING_BANNER_AD, FAILED, FINISHED
    }
}
