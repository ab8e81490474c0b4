/*
 * Plays one video full screen from a URL passed in an intent extra, and closes itself when
 * playback completes or fails. show builds the intent, and onCreate builds the view tree: the
 * video view, a full-size tap layer that toggles the media controller, and a centred progress bar.
 * Playback starts only on a fresh launch. After that, onPause records whether the video was
 * playing and its position, onSaveInstanceState and onRestoreInstanceState carry those two values
 * across recreation, and onResume seeks and restarts from them.
 */
package ru.prinotix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class FullscreenVideoActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private VideoViewPlus videoView;

    private MediaController mediaController;
    ProgressBar progressBar;
    private boolean startOnResume;
    private int seekOnResume;
    /**
     * Starts true so that a state save before the first onResume keeps the stored values instead
     * of querying the player.
     */
    private boolean suspended = true;

    public static final String INTENT_PARAM_SOUCE_URL = "source_url";

    public static void show(Context context, String videoUrl) {
        Intent in = new Intent(context, FullscreenVideoActivity.class);
        in.putExtra(INTENT_PARAM_SOUCE_URL, videoUrl);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String videoUrl = getIntent().getStringExtra(INTENT_PARAM_SOUCE_URL);
        // A null or empty extra is treated as a programming error, so the activity crashes instead
        // of showing a blank screen.
        if (TextUtils.isEmpty(videoUrl)) {
            throw new RuntimeException("You must supply video url in INTENT_PARAM_SOUCE_URL intent extra.");
        }

        // Parse content URL
        Uri contentUri = null;
        try {
            contentUri = Uri.parse(videoUrl);
        } catch (Exception e) {
            AdsLog.e("Cannot parse video url, is it valid? URL: \"" + videoUrl + "\"");
            finish();
            return;
        }

        // Remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Create root view
        RelativeLayout rootView = new RelativeLayout(this);
        setContentView(rootView);

        // Video view
        videoView = new VideoViewPlus(this);
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(videoView, videoViewParams);
        videoView.setVideoURI(contentUri);

        // Attach to video view for processing complete video event
        videoView.setOnCompletionListener(this);
        // Detect errors during video playback
        videoView.setOnErrorListener(this);

        // Controls
        View controls = new View(this);
        // This transparent view is added after the video view at full size, so it sits on top and
        // receives every tap.
        RelativeLayout.LayoutParams controlsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        controls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMediaController();
            }
        });

        rootView.addView(controls, controlsLayoutParams);

        // Media controller
        mediaController = new MediaController(this);
        // Anchoring to the root lets the controller position itself over the whole screen.
        mediaController.setAnchorView(rootView);
        mediaController.setMediaPlayer(videoView);
        mediaController.setVisibility(View.VISIBLE);

        // Progress bar
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(progressBar, progressBarLayoutParams);

        // Start video
        if (savedInstanceState == null) {
            progressBar.setVisibility(View.VISIBLE);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            // The first size report after preparation means frames are about to
                            // render, so the spinner is hidden then.
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });

            videoView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        suspended = false;

        videoView.resume();
        // A position of 0, meaning a fresh start, is not sought.
        if (seekOnResume > 0) {
            videoView.seekTo(seekOnResume);
        }

        if (startOnResume) {
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        suspended = true;

        // Both values must be read before suspend releases the player's state.
        startOnResume = videoView.isPlaying();
        seekOnResume = videoView.getCurrentPosition();

        videoView.suspend();

        mediaController.hide();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // While the activity is still resumed, fresh values are read from the player; once paused,
        // the values recorded in onPause are kept.
        if (!suspended) {
            startOnResume = videoView.isPlaying();
            seekOnResume = videoView.getCurrentPosition();
        }

        outState.putBoolean("startOnResume", startOnResume);
        outState.putInt("seekOnResume", seekOnResume);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        startOnResume = savedInstanceState.getBoolean("startOnResume");
        seekOnResume = savedInstanceState.getInt("seekOnResume");
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        AdsLog.e("Cannot play video: media player error: " + what + " " + extra);
        finish();

        // Returning true reports the error as handled.
        return true;
    }

    final void toggleMediaController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }
}
