/*
 * A RelativeLayout that fetches one video ad and plays it under an overlay made of a black cover,
 * a spinner, a progress bar, an "ad" label, a skip countdown and a skip button. Control runs from
 * showAd to an AdRequest whose requestListener hands the VideoAd to startPlayback. From there the
 * MediaPlayer callbacks move the view through its states until finishPlayback or resetState. The
 * state field is the hub: refreshInterface maps it to widget visibility, and the updateProgress
 * loop reads it to drive progress, skip controls and event reporting every 250 ms. The host must
 * forward onPause and onResume, and SavedState carries the request, the ad and the playback
 * position across recreation.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import ru.prinotix.ads.openrtb.VideoSlot;
import ru.prinotix.ads.resources.Strings;

public class VideoAdView extends RelativeLayout {
    private String placementId;
    /**
     * Normal path: IDLE, then WAITING only when the view has no size yet, then SENDING_REQUEST,
     * LOADING_VIDEO, PLAYING and FINISHED; a failed request leads to FAILED instead. resetState
     * returns it to IDLE.
     */
    State state = State.IDLE;
    private RelativeLayout subcontainer;
    /**
     * A black cover drawn above the video surface because it is added after videoView. It is shown
     * while loading and hidden in PLAYING.
     */
    private View screen;
    /**
     * Receives one argument, the m:ss text from timeToString, in refreshTimes.
     */
    private String skipAfterFormat;
    /**
     * The request in flight. resetState cancels it and clears it, and it is parcelled so a
     * restored view can restart it.
     */
    private AdRequest request;
    /**
     * Non-null only between a successful load and the next resetState. updateProgress and the
     * PLAYING branch of refreshInterface dereference it without a check.
     */
    VideoAd ad;
    TextView skipAfter;
    private TextView adTitle;
    Button skipButton;
    ProgressBar loadingIndicator;
    ProgressBar timeBar;
    VideoAdViewListener listener;
    private boolean suspended; //flag which means "activity paused"
    VideoViewPlus videoView;
    /**
     * Stays null in edit mode, which is why the attach and detach handlers test it first.
     */
    Handler mainThreadHandler;
    private Appearance appearance;
    /**
     * Attached to the request by showAd(AdRequest) and again after restore, because listeners are
     * not parcelled.
     */
    private AdRequest.AdRequestListener requestListener = new AdRequest.AdRequestListener() {

        @Override
        public void onRequestStarted(AdRequest request) {
            if (listener != null) {
                listener.onLoadingStarted(VideoAdView.this);
            }
            refreshInterface();
        }

        @Override
        public void onRequestFinished(AdRequest request, boolean success) {
            // Only a VideoAd is accepted. A null ad or any other type turns a successful request
            // into a failure, but only a wrong type is logged.
            if (success) {
                Ad ad = request.getAd();
                if (ad != null && ad instanceof VideoAd) {
                    VideoAdView.this.ad = (VideoAd) request.getAd();
                    // Sets the bar's maximum to the ad duration, so the currentPosition values
                    // that updateProgress feeds in fill the bar in proportion.
                    timeBar.setMax(VideoAdView.this.ad.getDuration());
                    state = State.LOADING_VIDEO;
                    startPlayback();
                } else {
                    if (ad != null) {
                        AdsLog.e("Received invalid ad type");
                    }
                    success = false;
                }
            }
            // FAILED makes refreshInterface hide the whole overlay before the listener hears the
            // request's error text.
            if (!success) {
                state = State.FAILED;
                refreshInterface();
                if (listener != null) {
                    listener.onLoadingFailed(VideoAdView.this, request.getErrorDescription());
                }
            }
        }
    };

    Runnable updateProgress = new Runnable() {
        // Kept across ticks to detect a stall. It is not reset when a new ad starts, so the first
        // tick of a new play compares against the last position of the previous one.
        private int previousPosition = 0;

        @Override
        public void run() {
            if (videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                timeBar.setProgress(currentPosition);

                // A value of -1 means the ad cannot be skipped. Otherwise it is a position
                // threshold: with canSkipAfter 5000 and position 3200, the countdown shows and the
                // button stays hidden; from 5000 on they swap.
                if (ad.canSkipAfter() != -1) {

                    boolean skippable = (currentPosition >= ad.canSkipAfter());
                    skipButton.setVisibility(skippable ? View.VISIBLE : View.INVISIBLE);
                    skipAfter.setVisibility(skippable ? View.INVISIBLE : View.VISIBLE);
                } else {
                    skipButton.setVisibility(View.INVISIBLE);
                    skipAfter.setVisibility(View.INVISIBLE);
                }

                refreshTimes();

                // Called on every tick with the live position; the completion listener makes one
                // last call with the full duration.
                ad.reportEvents(currentPosition, getPlacementId());

                // position did not move since the last tick: playback is stalled
                if (previousPosition == currentPosition) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                } else {
                    loadingIndicator.setVisibility(View.INVISIBLE);
                }
                previousPosition = currentPosition;
            }
            // Reposts itself every 250 ms for as long as it stays scheduled, even when the video
            // is not playing. resetState removes it, so every startPlayback must be balanced by a
            // reset; detaching the view also removes it until the view is attached again.
            mainThreadHandler.postDelayed(updateProgress, 250);
        }
    };

    /**
     * The final event report has to come before finishPlayback, because resetState sets ad to
     * null. The listener therefore hears onVideoFinished with the view already IDLE.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            ad.reportEvents(ad.getDuration(), getPlacementId());
            finishPlayback();

            if (listener != null) {
                listener.onVideoFinished(VideoAdView.this);
            }
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener as well.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            AdsLog.e("Media player error detected: " + what + " " + extra);
            finishPlayback();
            if (listener != null) {
                listener.onVideoFailed(VideoAdView.this, "Cannot play video: MediaPlayer error: " + what + " " + extra);
            }
            return true;
        }
    };

    /**
     * onVideoReady and onVideoStarted both fire here, one after the other. The overlay is not
     * refreshed at this point; it switches to the PLAYING layout only when an impression is
     * detected, by infoListener or checkImpressionRunnable.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            AdsLog.v("On prepaired");
            if (listener != null) {
                listener.onVideoReady(VideoAdView.this);
            }
            if (state == State.LOADING_VIDEO) {
                state = State.PLAYING;
                // older platforms do not report MEDIA_INFO_VIDEO_RENDERING_START, so poll the position instead
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mainThreadHandler.postDelayed(checkImpressionRunnable, 100);
                }
            }
            if (listener != null) {
                listener.onVideoStarted(VideoAdView.this);
            }
        }
    };
    /**
     * Polls every 50 ms until the position moves off 0, then records the impression once. It stops
     * by itself as soon as the state leaves PLAYING, for example after a reset.
     */
    Runnable checkImpressionRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == State.PLAYING) {
                if (videoView.getCurrentPosition() == 0) {
                    mainThreadHandler.postDelayed(this, 50);
                } else {
                    ad.onImpression(getPlacementId());
                    refreshInterface();
                }
            }
        }
    };
    /**
     * Captured in onPause and applied by onResume's seekTo. It also serves as the saved time while
     * suspended, and resetState sets it back to 0.
     */
    private int videoPosition;
    /**
     * On API 17 and later, the first rendered frame records the impression and reveals the video
     * by switching the overlay to the PLAYING layout. Every other info code is only logged.
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            AdsLog.v("Info: " + what + " " + extra);
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                ad.onImpression(getPlacementId());
                refreshInterface();
                return true;
            }
            return true;
        }
    };

    public VideoAdView(Context context) {
        this(context, null, 0);
    }

    public VideoAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * In edit mode only a black placeholder with a label is built, and the handler, the widgets
     * and appearance stay null.
     */
    public VideoAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            View background = new View(context);
            background.setBackgroundColor(Color.BLACK);
            this.addView(background, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            TextView label = new TextView(context);
            label.setText("VideoAdView");
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            label.setTextColor(Color.WHITE);
            this.addView(label, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            mainThreadHandler = new Handler(Looper.getMainLooper());
            // Colours, drawables and text style come from the global appearance of AdsManager, so
            // every instance shares them.
            appearance = AdsManager.getInstance().getGlobalAppearance();

            subcontainer = new RelativeLayout(context);
            subcontainer.setBackgroundColor(Color.BLACK);
            this.addView(subcontainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Hidden until refreshInterface shows it for an active state.
            subcontainer.setVisibility(View.INVISIBLE);

            videoView = new VideoViewPlus(context);
            videoView.setZOrderMediaOverlay(true);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnInfoListener(infoListener);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            subcontainer.addView(videoView, params);

            screen = new View(context);
            screen.setBackgroundColor(Color.BLACK);
            subcontainer.addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            loadingIndicator = new ProgressBar(context, null, android.R.attr.progressBarStyle);
            LayoutParams loadingIndicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            loadingIndicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            subcontainer.addView(loadingIndicator, loadingIndicatorParams);

            float density = getResources().getDisplayMetrics().density;

            // Integer division halves a rounded 16 dp. At density 1.5 this gives round(24)/2 = 12
            // px and dp4 = 6; at 1.33 it gives round(21.28)/2 = 10 and dp4 = 5.
            final int dp8 = Math.round(16 * density) / 2;
            int dp4 = dp8 / 2;

            timeBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            timeBar.setProgressDrawable(appearance.getProgressDrawable(getContext()));
            timeBar.setBackgroundDrawable(appearance.getProgressBackgroundDrawable(getContext()));
            timeBar.setMax(100);
            timeBar.setProgress(0);
            // A strip 4 dp tall along the bottom edge. Its maximum starts at 100 and is replaced
            // by the ad duration once an ad loads.
            LayoutParams timeBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp4);
            timeBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            subcontainer.addView(timeBar, timeBarParams);
            timeBar.setVisibility(View.INVISIBLE);
            int textStyle = appearance.getTextStyle(getContext());
            // Enforces a minimum tap target of 10 by 5 dp8 units. With dp8 = 12 a smaller measured
            // button grows to at least 120 by 60 px, and each dimension is raised only as far as
            // needed.
            skipButton = new Button(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    if (getMeasuredWidth() < 10 * dp8
                            || getMeasuredHeight() < 5 * dp8) {
                        setMeasuredDimension(Math.max(getMeasuredWidth(), dp8 * 10), Math.max(getMeasuredHeight(), 5 * dp8));
                    }
                }
            };
            // A style of 0 means no text appearance resource, so only the default text colour is
            // applied. The same choice is repeated for the title and the countdown.
            if (textStyle != 0) {
                skipButton.setTextAppearance(context, textStyle);
            } else {
                skipButton.setTextColor(appearance.getDefaultTextColor());
            }
            skipButton.setBackgroundDrawable(appearance.getSkipButtonDrawable(getContext()));
            skipButton.setGravity(Gravity.CENTER);
            // The ad null check keeps a tap that arrives after a reset from reporting a skip. The
            // skip is reported before finishPlayback clears ad.
            skipButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ad != null) {
                        ad.onSkip(getPlacementId());
                        finishPlayback();
                        if (listener != null) {
                            listener.onVideoSkipped(VideoAdView.this);
                        }
                    }
                }
            });
            // Shares the bottom-right corner with skipAfter; updateProgress keeps exactly one of
            // the two visible while the ad is skippable.
            LayoutParams skipButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            skipButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            skipButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipButtonParams.bottomMargin = dp8;
            skipButtonParams.rightMargin = dp8;
            subcontainer.addView(skipButton, skipButtonParams);
            skipButton.setVisibility(View.INVISIBLE);


            adTitle = new TextView(getContext());
            if (textStyle != 0) {
                adTitle.setTextAppearance(context, textStyle);
            } else {
                adTitle.setTextColor(appearance.getDefaultTextColor());
            }
            adTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Fixed at a height of 48 dp and centred vertically, so the text lines up with the
            // skip button row.
            LayoutParams adTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Math.round(48 * density));
            adTitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            adTitleParams.bottomMargin = dp8;
            adTitleParams.leftMargin = dp4;
            subcontainer.addView(adTitle, adTitleParams);


            skipAfter = new TextView(getContext());
            if (textStyle != 0) {
                skipAfter.setTextAppearance(context, textStyle);
            } else {
                skipAfter.setTextColor(appearance.getDefaultTextColor());
            }
            skipAfter.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            LayoutParams skipAfterParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Math.round(48 * density));
            skipAfterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            skipAfterParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipAfterParams.bottomMargin = dp8;
            skipAfterParams.rightMargin = dp4;
            subcontainer.addView(skipAfter, skipAfterParams);
            skipAfter.setVisibility(View.INVISIBLE);

            skipButton.setText(Strings.SKIP.getString(context));
            adTitle.setText(Strings.AD.getString(context));
            skipAfterFormat = Strings.SKIP_AFTER.getString(context);

            // Counts only in PLAYING, and only when ad.onClick returns true. The click-through URL
            // is read before finishPlayback because resetState sets ad to null.
            subcontainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (state == State.PLAYING && ad != null
                            && ad.onClick(getContext(), getPlacementId())) {
                        if (listener != null) {
                            listener.onVideoClicked(VideoAdView.this, ad.getClickThroughUrl());
                        }
                        finishPlayback();
                    }
                }
            });
            // Leaves the view IDLE with the overlay hidden until a showAd call.
            resetState();
            refreshInterface();
        }
    }

    /**
     * The host must call this. Playback resumes at the position captured by onPause, but only if a
     * video was loading or playing; otherwise only the VideoView is resumed.
     */
    public void onResume() {
        suspended = false;
        videoView.resume();
        if (state == State.LOADING_VIDEO || state == State.PLAYING) {
            videoView.seekTo(videoPosition);
            videoView.start();
        }
    }

    /**
     * The position must be read before suspend, because a suspended VideoView may no longer report
     * it.
     */
    public void onPause() {
        suspended = true;
        videoPosition = videoView.getCurrentPosition();
        videoView.suspend();
    }

    /**
     * While suspended the live player position may be gone, so the value captured in onPause is
     * saved instead. A view that is not playing saves 0.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        AdsLog.v("Saving VideoAdView state");
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.placementId = placementId;
        ss.request = request;
        ss.ad = ad;
        ss.state = state;
        ss.maxProgress = timeBar.getMax();
        ss.currentProgress = timeBar.getProgress();
        if (suspended) {
            ss.currentTime = videoPosition;
        } else {
            ss.currentTime = videoView.isPlaying() ? videoView.getCurrentPosition() : 0;
        }
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        AdsLog.v("Restoring VideoAdView state");
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.placementId = ss.placementId;
        this.request = ss.request;
        this.ad = ss.ad;
        this.state = ss.state;
        timeBar.setMax(ss.maxProgress);
        timeBar.setProgress(ss.currentProgress);
        videoPosition = ss.currentTime;
        if (request != null) {
            request.addAdRequestListener(requestListener);
        }
        switch (this.state) {
            case SENDING_REQUEST:
                request.start();
                break;
            case LOADING_VIDEO:
            case PLAYING:
                startPlayback();
                break;
            default:
                break;
        }
        refreshInterface();
    }

    /**
     * The interrupted callback fires only for SENDING_REQUEST, LOADING_VIDEO and PLAYING. The
     * method does not refresh the UI, so each caller must call refreshInterface or go on to set a
     * new state. Removing updateProgress here balances the post in startPlayback.
     */
    void resetState() {
        AdsLog.v("Reseting videoAdView state");
        if (state != State.IDLE
                && state != State.WAITING
                && state != State.FAILED
                && state != State.FINISHED
                && listener != null) {
            listener.onVideoInterrupted(this);
        }
        state = State.IDLE;
        videoView.stopPlayback();
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (ad != null) {
            ad.cancelCaching();
            ad = null;
        }
        timeBar.setProgress(0);
        timeBar.setMax(100);
        videoPosition = 0;
        mainThreadHandler.removeCallbacks(updateProgress);
    }

    /**
     * SENDING_REQUEST, LOADING_VIDEO and WAITING give the same layout. PLAYING leaves skipAfter to
     * updateProgress and needs ad to be non-null. The IDLE, FAILED and FINISHED states only hide
     * the container, leaving child visibilities as they were.
     */
    void refreshInterface() {
        AdsLog.v("refreshing interface in state " + state);
        switch (state) {
            case SENDING_REQUEST:
            case LOADING_VIDEO:
                subcontainer.setVisibility(View.VISIBLE);
                screen.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.VISIBLE);
                timeBar.setVisibility(View.INVISIBLE);
                skipButton.setVisibility(View.INVISIBLE);
                adTitle.setVisibility(View.VISIBLE);
                skipAfter.setVisibility(View.INVISIBLE);
                break;
            case PLAYING:
                subcontainer.setVisibility(View.VISIBLE);
                screen.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.INVISIBLE);
                timeBar.setVisibility(View.VISIBLE);
                int currentVideoPosition = videoView.isPlaying() ? videoView.getCurrentPosition() : 0;
                boolean canSkip = ad.canSkipAfter() == -1 ? false : (currentVideoPosition >= ad.canSkipAfter());
                skipButton.setVisibility(canSkip ? View.VISIBLE : View.INVISIBLE);
                adTitle.setVisibility(View.VISIBLE);
                break;
            case WAITING:
                subcontainer.setVisibility(View.VISIBLE);
                screen.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.VISIBLE);
                timeBar.setVisibility(View.INVISIBLE);
                skipButton.setVisibility(View.INVISIBLE);
                adTitle.setVisibility(View.VISIBLE);
                skipAfter.setVisibility(View.INVISIBLE);
                break;
            case IDLE:
            case FAILED:
            case FINISHED:
                subcontainer.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Splits whole seconds into minutes and zero-padded seconds, so 75 becomes "1:15".
     */
    private String timeToString(int seconds) {
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Adding 500 before dividing rounds the remaining milliseconds to the nearest second:
     * threshold 5000 at position 3200 gives (1800 + 500) / 1000 = 2, or "0:02". Once past the
     * threshold the text is left as it is, because updateProgress has already hidden it.
     */
    final void refreshTimes() {
        if (videoView.isPlaying()) {
            if (ad.canSkipAfter() != -1 && videoView.getCurrentPosition() < ad.canSkipAfter()) {
                skipAfter.setText(String.format(skipAfterFormat, timeToString((ad.canSkipAfter() - videoView.getCurrentPosition() + 500) / 1000)));
            }
        } else {
            skipAfter.setText("");
        }
    }

    /**
     * Before the first layout the size is 0, so the view waits in WAITING and onSizeChanged sends
     * the request once real dimensions arrive.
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

    /**
     * The request carries the current placementId, so setPlacementId must be called before this.
     */
    public void showAd(int width, int height) {
        showAd(new AdRequest(AdRequest.AdType.VIDEO, width, height, placementId));
    }

    /**
     * Both checks run before resetState, so a rejected request leaves any current playback
     * untouched.
     */
    public void showAd(AdRequest request) {
        if (request.getSlots().size() != 1) {
            throw new IllegalArgumentException("Request must contain exactly 1 slot. Perform request manually and call showAd(Ad)");
        }
        if (!(request.getSlots().get(0) instanceof VideoSlot)) {
            throw new IllegalArgumentException("Request must contain VideoSlot, not " + request.getSlots().get(0).getClass().getSimpleName());
        }
        resetState();
        this.request = request;
        this.request.addAdRequestListener(requestListener);
        this.request.start();
        state = State.SENDING_REQUEST;
        requestLayout();
        refreshInterface();
    }

    /**
     * Skips the request stage and plays the given ad at once. onLoadingStarted is not called on
     * this path.
     */
    public void showAd(Ad ad) {
        if (!(ad instanceof VideoAd)) {
            throw new IllegalArgumentException("VideoAdView expects VideoAd, " + ad.getClass().getSimpleName() + " passed");
        }
        resetState();
        this.ad = (VideoAd) ad;
        timeBar.setMax(this.ad.getDuration());
        state = State.LOADING_VIDEO;
        startPlayback();
    }

    public Ad getAd() {
        return ad;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (state == State.WAITING && w > 0 && h > 0) {
            showAd(w, h);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mainThreadHandler != null && (state == State.LOADING_VIDEO || state == State.PLAYING)) {
            mainThreadHandler.removeCallbacks(updateProgress);
            mainThreadHandler.post(updateProgress);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mainThreadHandler != null) {
            mainThreadHandler.removeCallbacks(updateProgress);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Needs ad to be non-null. A failure while setting the URI or starting is only logged: the
     * state stays LOADING_VIDEO and the progress loop is still posted.
     */
    final void startPlayback() {
        state = State.LOADING_VIDEO;
        refreshInterface();

        try {
            AdsLog.d("Playing ad from " + ad.getUri().toString());
            videoView.setVideoURI(Uri.parse(ad.getUri()));
            videoView.start();
        } catch (Exception ex) {
            AdsLog.e("Cannot playback ad", ex);
        }
        // Starts the 250 ms progress loop. It keeps running until resetState or a detach removes it.
        mainThreadHandler.post(updateProgress);
    }

    /**
     * Setting FINISHED first stops resetState from firing onVideoInterrupted; resetState then
     * leaves the state IDLE. forceSend pushes out the tracked events at once instead of waiting.
     */
    final void finishPlayback() {
        state = State.FINISHED;
        resetState();
        refreshInterface();
        EventsTracker.getInstance().forceSend();
    }

    /**
     * True for WAITING, SENDING_REQUEST and LOADING_VIDEO as well, so it means a show is in
     * progress, not that frames are playing.
     */
    public boolean isPlaying() {
        return state != State.IDLE
                && state != State.FAILED
                && state != State.FINISHED;
    }

    public VideoAdViewListener getVideoAdViewListener() {
        return listener;
    }

    public void setVideoAdViewListener(VideoAdViewListener listener) {
        this.listener = listener;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Read on every event report, so changing it mid-playback changes the placement reported for
     * the current ad.
     */
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    enum State {
        IDLE,
        WAITING,
        SENDING_REQUEST,
        LOADING_VIDEO,
        PLAYING,
        FAILED,
        FINISHED
    }

    /**
     * writeToParcel and the Parcel constructor must keep the same field order. The request, the ad
     * and the enum go through writeValue, so their types must be ones Parcel can write.
     */
    static class SavedState extends BaseSavedState {

        String placementId;
        VideoAd ad;
        AdRequest request;
        State state;
        int maxProgress;
        int currentProgress;
        int currentTime;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            placementId = in.readString();
            request = (AdRequest) in.readValue(AdRequest.class.getClassLoader());
            ad = (VideoAd) in.readValue(VideoAd.class.getClassLoader());
            state = (State) in.readValue(State.class.getClassLoader());
            maxProgress = in.readInt();
            currentProgress = in.readInt();
            currentTime = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(placementId);
            dest.writeValue(request);
            dest.writeValue(ad);
            dest.writeValue(state);
            dest.writeInt(maxProgress);
            dest.writeInt(currentProgress);
            dest.writeInt(currentTime);
        }

        /**
         * Parcelable requires this static CREATOR field to rebuild the saved state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

    /**
     * A normal show calls onLoadingStarted, then onVideoReady and onVideoStarted together at
     * prepare, then one of finished, skipped, clicked or failed. onLoadingFailed ends a failed
     * request, and onVideoInterrupted means resetState cut off an active show.
     */
    public interface VideoAdViewListener {
        void onLoadingStarted(VideoAdView view);

        void onLoadingFailed(VideoAdView view, String message);

        void onVideoReady(VideoAdView view);

        void onVideoStarted(VideoAdView view);

        void onVideoSkipped(VideoAdView view);

        void onVideoFailed(VideoAdView view, String message);

        void onVideoFinished(VideoAdView view);

        void onVideoClicked(VideoAdView view, String url);

        void onVideoInterrupted(VideoAdView view);
    }
}
