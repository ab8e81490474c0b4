package com.norlenia.ormma;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlenia.activity.ImageActivity;
import com.norlenia.ads.AdStaticView;
import com.norlenia.request.Banner;
import com.norlenia.utils.DeviceUtils;
import com.norlenia.utils.Log;

/**
 * WebView showing one banner. The banner's script reaches the SDK through the "ormma" object:
 * open(url), expand(), resize(width, height) in dp, close(), storePicture(url) and getState().
 * Expanding moves the view over the whole screen content, resizing changes its size in place;
 * close() returns it to its default state, and in the default state hides the ad.
 */
public class OrmmaView extends WebView {

	/**
	 * Listener of the view's host (the wrapper around the banner).
	 */
	public interface OrmmaViewListener {
		/**
		 * The ad called ormma.close() in its default state: the host should hide it.
		 */
		void onClose();
	}

	private static final String TAG = "NORLENIA:OrmmaView";
	private static final String JS_INTERFACE = "ormma";
	private static final String STATE_DEFAULT = "default";
	private static final String STATE_EXPANDED = "expanded";
	private static final String STATE_RESIZED = "resized";
	private static final String JS_PAUSE_MEDIA = "javascript:(function(){var m=document.querySelectorAll('video,audio');"
			+ "for(var i=0;i<m.length;i++){m[i].pause();}})()";

	// Script calls arrive on the WebView's own thread; views are changed on the main thread.
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdStaticView.AdListener mListener = null;
	private OrmmaViewListener mOrmmaListener = null;
	/**
	 * Cleared when the view is rotated out or cleared, set again by loadBanner.
	 */
	private boolean mListenersActive = true;
	private String mState = STATE_DEFAULT;
	private ViewGroup mDefaultParent;
	private int mDefaultIndex;
	private ViewGroup.LayoutParams mDefaultParams;
	private int mDefaultWidth;
	private int mDefaultHeight;

	public OrmmaView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setBackgroundColor(Color.TRANSPARENT);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link followed in the banner is a click: it opens outside the banner.
				open(url);
				return true;
			}
		});
		addJavascriptInterface(new OrmmaBridge(), JS_INTERFACE);
	}

	public void loadBanner(Banner banner) {
		mListenersActive = true;
		loadDataWithBaseURL(null, banner.getHtml(), "text/html", "UTF-8", null);
	}

	final void open(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.warning(TAG, "Nothing can open " + url);
		}
		if (mListenersActive && mListener != null) {
			mListener.onClick();
		}
	}

	final void expand() {
		View content = getRootView().findViewById(android.R.id.content);
		if (!STATE_DEFAULT.equals(mState) || !(content instanceof ViewGroup) || content == getParent()) {
			return;
		}
		mDefaultParent = (ViewGroup) getParent();
		mDefaultIndex = mDefaultParent.indexOfChild(this);
		mDefaultParams = getLayoutParams();
		mDefaultParent.removeView(this);
		((ViewGroup) content).addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mState = STATE_EXPANDED;
		if (mListenersActive && mListener != null) {
			mListener.onExpand();
		}
	}

	final void resize(int width, int height) {
		if (STATE_EXPANDED.equals(mState) || getLayoutParams() == null) {
			return;
		}
		ViewGroup.LayoutParams params = getLayoutParams();
		if (STATE_DEFAULT.equals(mState)) {
			mDefaultWidth = params.width;
			mDefaultHeight = params.height;
		}
		float density = DeviceUtils.getDeviceDensity(getContext());
		params.width = Math.round(width * density);
		params.height = Math.round(height * density);
		setLayoutParams(params);
		mState = STATE_RESIZED;
		if (mListenersActive && mListener != null) {
			mListener.onResize();
		}
	}

	/**
	 * Returns an expanded or resized view to its default state.
	 */
	public void close() {
		if (STATE_EXPANDED.equals(mState)) {
			((ViewGroup) getParent()).removeView(this);
			mDefaultParent.addView(this, mDefaultIndex, mDefaultParams);
			mState = STATE_DEFAULT;
			if (mListenersActive && mListener != null) {
				mListener.onExpandClose();
			}
		} else if (STATE_RESIZED.equals(mState)) {
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = mDefaultWidth;
			params.height = mDefaultHeight;
			setLayoutParams(params);
			mState = STATE_DEFAULT;
			if (mListenersActive && mListener != null) {
				mListener.onResizeClose();
			}
		}
	}

	/**
	 * ormma.close(): leaves an expanded or resized state, or hides the ad in its default state.
	 */
	final void closeByAd() {
		if (!STATE_DEFAULT.equals(mState)) {
			close();
		} else if (mListenersActive && mOrmmaListener != null) {
			mOrmmaListener.onClose();
		}
	}

	/**
	 * Closes the expansion the banner's script opened, as ormma.close() would.
	 */
	public void closeExpandByJS() {
		if (STATE_EXPANDED.equals(mState)) {
			close();
		}
	}

	/**
	 * Shows the picture in ImageActivity, where the user can save it.
	 */
	final void storePicture(String url) {
		Intent intent = new Intent(getContext(), ImageActivity.class);
		intent.putExtra(ImageActivity.URL_BUNDLE, url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	public void pauseMedia() {
		loadUrl(JS_PAUSE_MEDIA);
	}

	public void stopAllListners() {
		mListenersActive = false;
	}

	public void setListener(AdStaticView.AdListener listener) {
		mListener = listener;
	}

	public void setOrmmaListener(OrmmaViewListener listener) {
		mOrmmaListener = listener;
	}

	public void clearOrmmaListener() {
		mOrmmaListener = null;
	}

	/**
	 * The "ormma" object of the banner's script.
	 */
	private class OrmmaBridge {

		@JavascriptInterface
		public void open(final String url) {
			mHandler.post(new Runnable() {
				public void run() {
					OrmmaView.this.open(url);
				}
			});
		}

		@JavascriptInterface
		public void expand() {
			mHandler.post(new Runnable() {
				public void run() {
					OrmmaView.this.expand();
				}
			});
		}

		@JavascriptInterface
		public void resize(final int width, final int height) {
			mHandler.post(new Runnable() {
				public void run() {
					OrmmaView.this.resize(width, height);
				}
			});
		}

		@JavascriptInterface
		public void close() {
			mHandler.post(new Runnable() {
				public void run() {
					closeByAd();
				}
			});
		}

		@JavascriptInterface
		public void storePicture(final String url) {
			mHandler.post(new Runnable() {
				public void run() {
					OrmmaView.this.storePicture(url);
				}
			});
		}

		@JavascriptInterface
		public String getState() {
			return mState;
		}
	}

}
