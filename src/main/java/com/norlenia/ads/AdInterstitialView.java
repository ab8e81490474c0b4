/*
 * Loads and shows one full-screen banner. loadBanner does the location update, the request and the
 * parsing on its own thread, then posts the outcome to the main thread. There, onLoaded tells the
 * listener, puts the first banner into the OrmmaView and marks the view ready. A caller should
 * wait for onReady before calling showBanner, which passes this view to AdInterstitialActivity
 * through the static mShown field. The back button or the ad's own close both call close, which
 * resets the OrmmaView and finishes the host activity.
 */
package com.norlenia.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.norlenia.location.AbstractLocationManager;
import com.norlenia.location.AdLocationManager;
import com.norlenia.ormma.OrmmaView;
import com.norlenia.request.HTTPBannerLoader;
import com.norlenia.request.Response;
import com.norlenia.utils.JarUtils;
import com.norlenia.utils.Log;
import com.norlenia.view.Options;

import java.net.HttpURLConnection;

/**
 * Full-screen banner: loadBanner asks the ad server for one banner in the background and loads it
 * into the view, showBanner then shows the view in AdInterstitialActivity. Each load is shown
 * once. The view works with an application context.
 */
public class AdInterstitialView extends FrameLayout {

	public interface AdInterstitialListener {
		/**
		 * A banner is loaded and showBanner can show it.
		 */
		void onReady();

		void onGetResponse(AdResponseStatus adResponseStatus);
	}

	private static final String TAG = "NORLENIA:AdInterstitialView";
	private static final String FORMAT = "interstitial";
	private static final String THREAD_LOAD = "NORLENIA Interstitial Loader Thread";

	/**
	 * The view showBanner hands to AdInterstitialActivity, which takes it on create.
	 */
	static AdInterstitialView mShown = null;

	private final String mSpaceId;
	private final OrmmaView mOrmmaView;
	/**
	 * Bound to the main looper so that onLoaded, and the view and listener calls inside it, run on
	 * the UI thread even though the loading thread does the network work.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mTestmode = Options.DEFAULT_TEST_MODE;
	private AdInterstitialListener mListener = null;
	/**
	 * True only from a successful onLoaded until the next showBanner or loadBanner; showBanner
	 * checks it.
	 */
	private boolean mReady = false;
	/**
	 * The activity showing this view, while it does.
	 */
	Activity mHost = null;

	public AdInterstitialView(Context context, String spaceId) {
		super(context);
		mSpaceId = spaceId;
		mOrmmaView = new OrmmaView(context);
		// The ad's close in its default state lands here, so it closes the screen just as the back
		// button does.
		mOrmmaView.setOrmmaListener(new OrmmaView.OrmmaViewListener() {
			@Override
			public void onClose() {
				close();
			}
		});
		addView(mOrmmaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ImageButton backButton = new ImageButton(context);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButton.setImageBitmap(JarUtils.extractBitmap(context, JarUtils.Image.INTERSTITIAL_BACK));
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	public void setListener(AdInterstitialListener listener) {
		mListener = listener;
	}

	public void setTestmode(boolean testmode) {
		mTestmode = testmode;
	}

	public void loadBanner(final AdRequest request) {
		// Cleared first, so a showBanner made while a new load is running warns instead of showing
		// the previous banner.
		mReady = false;
		final Context context = getContext();
		new Thread(new Runnable() {
			public void run() {
				if (request.isLocationEnabled()) {
					AdLocationManager.getInstance(context).updateLocation();
					request.setGps(AbstractLocationManager.getLocation(context));
				}
				// Always asks for one 320x480 banner in the interstitial format; mTestmode is read
				// when the thread builds the URL, not when loadBanner is called.
				String url = request.createHTTPrequest(context, Dimension.MAD_SIZE_320x480, mSpaceId, 1,
						FORMAT, mTestmode);
				HTTPBannerLoader loader = new HTTPBannerLoader(context, url);
				final Response response = loader.loadBanners();
				// This is -1 when the connection failed before any HTTP status arrived.
				final int status = loader.getStatus();
				mHandler.post(new Runnable() {
					public void run() {
						onLoaded(status, response);
					}
				});
			}
		}, THREAD_LOAD).start();
	}

	final void onLoaded(int status, Response response) {
		AdResponseStatus result = AdResponseStatus.RESPONSE_ERROR;
		// Worked cases: 200 with two banners gives OK; 200 with an empty list, or with a body that
		// failed to parse (response null), gives ERROR; 204 gives EMPTY; -1 gives ERROR.
		if ((status == HttpURLConnection.HTTP_OK) && (response != null) && !response.getBanners().isEmpty()) {
			result = AdResponseStatus.RESPONSE_OK;
		} else if (status == HttpURLConnection.HTTP_NO_CONTENT) {
			result = AdResponseStatus.RESPONSE_EMPTY;
		}
		// onGetResponse fires for every outcome and comes before onReady.
		if (mListener != null) {
			mListener.onGetResponse(result);
		}
		if (result == AdResponseStatus.RESPONSE_OK) {
			// Only the first banner is used; any further banners in the response are ignored.
			mOrmmaView.loadBanner(response.getBanners().get(0));
			mReady = true;
			if (mListener != null) {
				mListener.onReady();
			}
		}
	}

	public void showBanner() {
		if (!mReady) {
			Log.warning(TAG, "No banner loaded to show");
			return;
		}
		// Cleared before the launch, so each load is shown once; a repeated call only logs a
		// warning until the next successful load.
		mReady = false;
		mShown = this;
		Intent intent = new Intent(getContext(), AdInterstitialActivity.class);
		// Needed because the context may be one that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	final void close() {
		mOrmmaView.close();
		// mHost is null until AdInterstitialActivity takes the view, so before that close only
		// resets the OrmmaView's state.
		if (mHost != null) {
			mHost.finish();
		}
	}

	/**
	 * Called when the host activity goes: the view leaves it and its media stops.
	 */
	final void detachFromHost() {
		// Stops audio and video in the page so they do not keep playing after the activity is
		// gone.
		mOrmmaView.pauseMedia();
		// The view must have no parent before another activity's setContentView can add it again.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		mHost = null;
	}

}
