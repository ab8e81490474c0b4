/*
 * Times how long a rotated-in banner stays shown. It sleeps for delay and then posts DRAW with the
 * 5000 ms draw window, so the controller draws the next banner. If it is interrupted while the
 * controller is active, it instead posts a continued DEMONSTRATE carrying the time left, which the
 * handler parks or restarts.
 */
package com.norlenia.view;

import android.os.Handler;
import android.os.Message;

import com.norlenia.utils.Log;

import java.util.Date;

class TaskDemonstrationDelay extends Thread {
	private final BannerLayoutController controller;
	private final long delay;
	private final Handler handler;
	private long startAt;
	public TaskDemonstrationDelay(long delay, BannerLayoutController controller) {
		this.setName(BannerLayoutController.THREAD_DEMO);
		this.delay = delay;
		this.controller = controller;
		this.handler = controller.mHandler;
	}

	@Override
	public void run() {
		Log.debug_(BannerLayoutController.TAG,
				"DEMO TASK - time to demonstrate: " + delay);
		Message message;
		startAt = new Date().getTime();
		// delay for demonstration
		if (this.delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException ex) {
				Log.debug_(BannerLayoutController.TAG,
						"DEMO TASK - interrupted");
				if (controller.active){
					long now = new Date().getTime();
					// Example: delay 10000, interrupted after 4000 ms, posts 6000.
					long delayNow = this.delay - (now-startAt);
					Log.debug_(BannerLayoutController.TAG,
							"DEMO TASK - should be resumed, " + delayNow+ "ms to demonstrate left");
					message = RotationHandler.generateTimedMessage(handler,
							BannerLayoutController.MESSAGE_DEMONSTRATE, delayNow,
							true);
					handler.sendMessage(message);
				} else {
					Log.debug_(BannerLayoutController.TAG,
							"DEMO TASK - view dismissed, finish");
				}
				return;
			}
		}
		// Reached also when delay is zero or negative, so DRAW follows immediately.
		Log.debug_(BannerLayoutController.TAG,
				"DEMO TASK - demonstration completed");
		message = RotationHandler.generateTimedMessage(handler,
				BannerLayoutController.MESSAGE_DRAW, BannerLayoutController.DELAY_FOR_DRAW_BANNER,
				false);
		handler.sendMessage(message);

	}
}
