/*
 * Fetches banners on its own thread and reports the outcome to the handler. Banners are appended
 * to the controller's queue and SUCCESS is posted; otherwise it posts EMPTY for a 204 status, or
 * ERROR. Each message carries what is left of timeForDraw after the request, so the following wait
 * shrinks by the request time. Location is refreshed first when the request has it enabled.
 */
package com.norlenia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norlenia.location.AdLocationManager;
import com.norlenia.request.Banner;
import com.norlenia.request.HTTPBannerLoader;
import com.norlenia.request.Response;
import com.norlenia.utils.Log;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;

/**
 * Task for loading banners
 * 
 */
class TaskLoadBanners extends Thread {
	private final Context context;
	private final List<Banner> queue;
	private final Handler handler;
	private final Options options;
	private final long timeForDraw;

	public TaskLoadBanners(Context context, Handler handler, Options options,
			List<Banner> queue, long timeForDraw) {
		this.setName(BannerLayoutController.THREAD_LOAD);
		this.context = context;
		this.options = options;
		this.queue = queue;
		this.handler = handler;
		this.timeForDraw = timeForDraw;
	}

	@Override
	public void run() {
		if (options.isTestmode()){
			Log.warning(BannerLayoutController.TAG,
					"TEST MODE ENABLED! Do not forget switch it to FASLE in release!");
		}
		Log.debug_(BannerLayoutController.TAG,
				"LOAD TASK - starting to load banners,reserved time is: "
						+ this.timeForDraw);
		// Force updating location
		if (options.getAdRequest().isLocationEnabled()) {
			AdLocationManager.getInstance(context).updateLocation();
		}
		HTTPBannerLoader loader = null;

		long start = new Date().getTime();

		String requestUrl = options.getHttpRequestString(context);
		// A preset URL from options takes precedence over the built request string; requestUrl is
		// built either way.
		if (options.getUrl() != null) {
			loader = new HTTPBannerLoader(context, options.getUrl(), true);
		} else {
			loader = new HTTPBannerLoader(context, requestUrl);
		}
		Response response = loader.loadBanners();

		long finish = new Date().getTime();
		// Example: timeForDraw 5000 and a 1200 ms request give 3800. A request longer than the
		// window gives a negative value, which the timers treat as no wait.
		long remains = timeForDraw - (finish - start);
		Log.debug_(BannerLayoutController.TAG, "LOAD TASK - time remains: "
				+ remains);
		Message message;
		// A 200 status with no banners counts as an error, not as empty.
		if ((loader.getStatus() == HttpURLConnection.HTTP_OK)
				&& (response != null) && !response.getBanners().isEmpty()) {
			// The queue is the controller's own list, filled before SUCCESS is posted so onDraw
			// finds the banners.
			queue.addAll(response.getBanners());
			message = RotationHandler.generateTimedMessage(handler,
					BannerLayoutController.MESSAGE_SUCCESS, remains, false);
			handler.sendMessage(message);
		} else {
			int status = BannerLayoutController.MESSAGE_ERROR;
			if (loader.getStatus() == HttpURLConnection.HTTP_NO_CONTENT) {
				Log.warning(
						BannerLayoutController.TAG,
						"NORLENIA haven't banner to show now, it can appear later - or maybe you use wrong SPACE ID?");
				status = BannerLayoutController.MESSAGE_EMPTY;
			}
			message = RotationHandler.generateTimedMessage(handler, status,
					remains, false);
			handler.sendMessage(message);
		}

	}
}
