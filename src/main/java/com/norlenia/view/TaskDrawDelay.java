/*
 * Waits between drawing a banner and rotating it in. After delay, it posts DEMONSTRATE with the
 * banner's duration, so the handler rotates and then starts the demonstration timer. An interrupt
 * while the controller is active posts a continued DRAW with the time left instead, which the
 * handler turns into a new TaskDrawDelay.
 */
package com.norlenia.view;

import android.os.Handler;
import android.os.Message;

import com.norlenia.utils.Log;

import java.util.Date;

class TaskDrawDelay extends Thread {
	private final BannerLayoutController controller;
	private final Handler handler;
	private final long delay;
	private final long demonstrationTime;
	private long startAt;
	public TaskDrawDelay(long delay, long demonstrationTime, BannerLayoutController controller) {
		this.setName(BannerLayoutController.THREAD_DRAW);
		this.delay = delay;
		this.controller = controller;
		this.handler = controller.mHandler;
		this.demonstrationTime = demonstrationTime;
	}

	@Override
	public void run() {
		Message message;
		startAt = new Date().getTime();
		Log.debug_(BannerLayoutController.TAG,
				"DRAW TASK - task start, delay before rotate is: " + this.delay
						+ "ms");
		// A zero or negative delay, for example when loading used up the window, rotates at once.
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException ex) {
				Log.debug_(BannerLayoutController.TAG, "DRAW TASK - interrupted");
				if (controller.active) {
					long now = new Date().getTime();
					// Example: delay 5000, interrupted after 1500 ms, leaves 3500.
					long delayNow = this.delay - (now-startAt);
					Log.debug_(BannerLayoutController.TAG,
							"DRAW TASK - should be resumed, " + delayNow+ "ms to demonstrate left");

					message = RotationHandler.generateTimedMessage(handler,
							BannerLayoutController.MESSAGE_DRAW, delayNow, true);
					handler.sendMessage(message);
				} else {
					Log.debug_(BannerLayoutController.TAG,
							"DRAW TASK - view is dismissed, finish");

				}
				return;
			}
		}
		Log.debug_(BannerLayoutController.TAG, "DRAW TASK - completed, now rotate");
		message = RotationHandler.generateTimedMessage(handler,
				BannerLayoutController.MESSAGE_DEMONSTRATE, demonstrationTime, false);
		handler.sendMessage(message);

	}
}
