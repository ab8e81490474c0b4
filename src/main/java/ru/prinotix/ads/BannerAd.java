/*
 * Wraps a VAST companion creative as a banner ad. cache() preloads its HTML or URL in an
 * off-screen WebView, and that WebView's client callbacks set the cached flag and notify the
 * inherited listeners. Impressions, clicks and MRAID events are handed to the shared
 * EventsTracker. The webView field is the in-progress marker: isCaching, getCachingProgress and
 * the page callbacks all depend on it being non-null. Data that must survive parcelling is written
 * and read back in one fixed field order.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.prinotix.ads.vast.CompanionAd;
import ru.prinotix.ads.vast.TrackingEvent;
import ru.prinotix.ads.vast.VASTImpression;

/**
 * Реклама в виде баннера на основе companion-креатива.
 */
public class BannerAd extends Ad {

	private List<VASTImpression> vastImpressions;
	private List<TrackingEvent> trackingEvents;
	/**
	 * Guards onImpression so that impression URLs and creativeView trackers are queued at most
	 * once per instance; it is carried through the Parcel.
	 */
	private boolean impressionReported;
	/**
	 * Set only by onPageFinished for the current caching WebView; once true, cache() does nothing.
	 */
	boolean cached;
	private CompanionAd companion;
	/**
	 * Key passed to AdsCache.deleteCache after a successful click; set through setRequestHashCode.
	 */
	private int requestHash;

	BannerAd(CompanionAd companion, List<VASTImpression> vastImpressions, List<TrackingEvent> trackingEvents) {
		this.companion = companion;
		this.vastImpressions = vastImpressions;
		this.trackingEvents = trackingEvents;
	}

	@Override
	protected void onImpression(String placementId) {
		// Every impression URL is queued. Only CREATIVE_VIEW trackers that are not yet reported
		// are then sent and marked, so a tracker already marked by onMraidEvent is not sent again.
		if (!impressionReported) {
			impressionReported = true;
			for (VASTImpression vastImpression : vastImpressions) {
				AdsLog.v("Reporting impression: " + vastImpression.getUrl());
				EventsTracker.getInstance().addEvent(vastImpression.getUrl(), placementId, vastImpression.isDirect());
			}
			for (TrackingEvent tracker : trackingEvents) {
				if (!tracker.isReported() && tracker.getEvent() == TrackingEvent.Event.CREATIVE_VIEW) {
					AdsLog.v("Reporting video ad event " + tracker);
					tracker.setReported(true);
					EventsTracker.getInstance().addEvent(tracker.getUrl(), placementId, tracker.isDirect());
				}
			}
			// Called once, after all events for this impression have been queued.
			EventsTracker.getInstance().forceSend();
		}
	}

	public String getClickThroughUrl() {
		return companion.getClickThrough();
	}

	/**
	 * При клике по баннеру нужно перейти в браузер по url рекламодателя
	 */
	@Override
	protected boolean onClick(Context context, String placementId) {
		// A null or empty click-through URL skips everything and returns false. The browser is
		// opened first, so if startActivity throws, click tracking and cache deletion are both
		// skipped and false is returned.
		if (!TextUtils.isEmpty(companion.getClickThrough())) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(companion.getClickThrough())));
				if (companion.getClickTracking() != null && !TextUtils.isEmpty(companion.getClickTracking().getUrl())) {
					AdsLog.v("Reporting click event: " + companion);
					EventsTracker.getInstance().addEvent(companion.getClickTracking().getUrl(), placementId, companion.getClickTracking().isDirect());
				}
				// Drops the cache entry for this ad's request once the click has gone through.
				AdsCache.getInstance().deleteCache(requestHash);
				return true;
			} catch (Exception ex) {
				AdsLog.e("Cannot proceed click event", ex);
			}
		}
		return false;
	}

	@Override
	protected void onSkip(String placementId) {
		// do nothing here
	}

	@Override
	protected void onMraidEvent(TrackingEvent.Event event, String placementId) {
		// Every unreported tracker whose event equals the given one is sent and marked, so each
		// tracker fires at most once even if the same MRAID event repeats.
		for (TrackingEvent tracker : trackingEvents) {
			if (!tracker.isReported() && tracker.getEvent() == event) {
				AdsLog.v("Reporting mraid banner ad event " + event);
				tracker.setReported(true);
				// MRAID events are sent with an empty placement id, unlike impressions and clicks which
				// pass the caller's placement id.
				EventsTracker.getInstance().addEvent(tracker.getUrl(), "", tracker.isDirect());
			}
		}

	}

	/**
	 * Этот объект используется для кеширования креатива рекламы.
	 */
	WebView webView;

	/**
	 * Last WebView progress scaled to 0..1, e.g. 45 becomes 0.45; getCachingProgress reads it only
	 * while caching.
	 */
	float loadingProgress;

	private WebViewClient webViewClient = new WebViewClient() {

		// Ensures exactly one of onAdCached or onAdCachingFailed fires per load, even if the
		// page finishes after an error or loads several times.
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Callbacks from a WebView that is no longer current, e.g. after cancelCaching cleared
			// the field, are ignored. The field is cleared before listeners run, so isCaching is
			// already false when they are notified.
			if (view == webView) {
				cached = true;
				webView = null;
				for (AdListener listener : listeners) {
					listener.onAdCached(BannerAd.this);
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (view == webView) {
				webView = null;
				for (AdListener listener : listeners) {
					listener.onAdCachingFailed(BannerAd.this);
				}
			}
		}
	};
	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// newProgress runs from 0 to 100 and is divided as a float, so 50 gives 0.5 rather
			// than integer 0.
			loadingProgress = (float) newProgress / 100;
			for (AdListener listener : listeners) {
				listener.onAdCacheProgress(BannerAd.this, loadingProgress);
			}
		}
	};

	@Override
	public float getCachingProgress() {
		// While a load runs, this is the live fraction; otherwise it is 1 when cached and 0 when
		// never cached or failed.
		if (isCaching()) {
			return loadingProgress;
		} else {
			return cached ? 1 : 0;
		}
	}

	@Override
	public boolean isCaching() {
		return webView != null;
	}

	@Override
	public boolean isCached() {
		return cached;
	}

	@Override
	public void cache() {
		// Does nothing if a load is already in flight or the ad is already cached.
		if (webView == null && !cached) {
			AdsLog.d("Caching banner");
			final File cacheDir = AdsManager.getInstance().getCacheDir();
			if (cacheDir == null) {
				AdsLog.w("Cannot cache banner ad: check that sd card is writable and you've declared WRITE_EXTERNAL_STORAGE permission");
				// The failure is posted instead of delivered directly, so listeners hear about it
				// after cache() returns. The no-argument Handler binds to the calling thread's
				// Looper.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						for (AdListener listener : listeners) {
							listener.onAdCachingFailed(BannerAd.this);
						}
					}
				});
			} else if (getContentType() == CompanionAd.BannerType.MRAID) {
				// MRAID content is refused and reported as a failure in the same posted way.
				AdsLog.w("Cannot cache banner ad: MRAID ads cannot be cached");
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						for (AdListener listener : listeners) {
							listener.onAdCachingFailed(BannerAd.this);
						}
					}
				});
			} else {
				// Built on the application context; assigning the field marks the ad as caching.
				webView = new WebView(AdsManager.getInstance().getApplicationContext());
				webView.setWebViewClient(webViewClient);
				webView.setWebChromeClient(webChromeClient);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setSupportZoom(false);
				// The AppCache is stored in the SDK cache directory, and LOAD_CACHE_ELSE_NETWORK
				// makes cached copies preferred over the network.
				webView.getSettings().setAppCachePath(cacheDir.getAbsolutePath());
				webView.getSettings().setAppCacheEnabled(true);
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				// Inline HTML content takes priority over the content URL. It is loaded with a
				// fixed base URL so that relative references inside the markup can resolve.
				if (!TextUtils.isEmpty(getContent())) {
					webView.loadDataWithBaseURL("http://banner-host.example/", getContent(), "text/html", "UTF-8", null);
				} else {
					webView.loadUrl(getContentUrl());
				}
			}
		}
	}

	@Override
	public void cancelCaching() {
		// Clearing the field makes the page callbacks of this WebView fail the identity check, so
		// no cached or failed event follows a cancel.
		if (webView != null) {
			webView.stopLoading();
			webView = null;
		}
	}

	String getContent() {
		return companion.getContent();
	}

	String getContentUrl() {
		return companion.getContentUrl();
	}

	CompanionAd.BannerType getContentType() {
		return companion.getContentType();
	}

	int getWidth(int widthHint) {
		return companion.getWidth(widthHint);
	}

	int getHeight(int heightHint) {
		return companion.getHeight(heightHint);
	}

	boolean isUpscaleAllowed() {
		return companion.isUpscaleAllowed();
	}

	@Override
	void setRequestHashCode(int requestHash) {
		this.requestHash = requestHash;
	}

	@Override
	int getRequestHashCode() {
		return requestHash;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match the Parcel constructor: companion, a presence byte and list for
		// impressions, the same for trackers, two flag bytes, then requestHash. The WebView,
		// progress and listeners are not written, so a restored ad is never caching.
		dest.writeValue(companion);
		if (vastImpressions == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(vastImpressions);
		}
		if (trackingEvents == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(trackingEvents);
		}
		dest.writeByte((byte) (impressionReported ? 1 : 0));
		dest.writeByte((byte) (cached ? 1 : 0));
		dest.writeInt(requestHash);
	}

	protected BannerAd(Parcel in) {
		companion = (CompanionAd) in.readValue(CompanionAd.class.getClassLoader());
		// A presence byte of 1 means a list follows; any other value restores null.
		if (in.readByte() == 1) {
			vastImpressions = new ArrayList<VASTImpression>();
			in.readList(vastImpressions, VASTImpression.class.getClassLoader());
		} else {
			vastImpressions = null;
		}
		if (in.readByte() == 1) {
			trackingEvents = new ArrayList<TrackingEvent>();
			in.readList(trackingEvents, TrackingEvent.class.getClassLoader());
		} else {
			trackingEvents = null;
		}
		impressionReported = in.readByte() != 0;
		cached = in.readByte() != 0;
		requestHash = in.readInt();
	}

	public static final Parcelable.Creator<BannerAd> CREATOR = new Parcelable.Creator<BannerAd>() {
		@Override
		public BannerAd createFromParcel(Parcel source) {
			return new BannerAd(source);
		}

		@Override
		public BannerAd[] newArray(int size) {
			return new BannerAd[size];
		}
	};
}
