package com.norlenia.view;

import android.os.Handler;
import android.os.Message;

import com.norlenia.utils.Log;

import java.util.Date;

/**
 * Task that delays the next loading attempt after a failed or empty load.
 * The delay can be paused: when interrupted, the remaining time is sent
 * back to the handler.
 * 
 */
class TaskOnErrorDelay extends Thread {
	private final BannerLayoutController controller;
	private final Handler handler;
	private long showableEstimates;

	public TaskOnErrorDelay(BannerLayoutController controller, Handler handler,
			long showableEstimates) {
		this.setName(BannerLayoutController.THREAD_ERROR);
		this.handler = handler;
		this.showableEstimates = showableEstimates;
		this.controller = controller;
	}

	@Override
	public void run() {
		long start = new Date().getTime();
		if (this.showableEstimates > 0) {
			try {
				Log.debug_(BannerLayoutController.TAG,
						"ERROR TASK - wait for " + this.showableEstimates);
				Thread.sleep(showableEstimates);
			} catch (InterruptedException ex) {
				Log.debug_(BannerLayoutController.TAG,
						"ERROR TASK - interrupted");
				// Resent as MESSAGE_ERROR even if the failure was empty; only the timing carries
				// over, and continued error messages do not notify the listener.
				if (controller.isActive()) {
					long finish = new Date().getTime();
					showableEstimates -= (finish - start);
					// Send message for keep waiting
					Log.debug_(BannerLayoutController.TAG,
							"ERROR TASK - task should continue: "
									+ showableEstimates + "ms left");
					Message message = RotationHandler
							.generateTimedMessage(
									handler,
									BannerLayoutController.MESSAGE_ERROR,
									showableEstimates, true);
					handler.sendMessage(message);
				} else {
					Log.debug_(BannerLayoutController.TAG,
							"ERROR TASK - view dismissed, finish");
				}
				return;
			}
		}
		// first - disable showable and wait the rest of 15 sec before loading
		// We need to freeze delay, so, setShowable = false (by handler)
		this.handler.sendEmptyMessage(BannerLayoutController.MESSAGE_HIDE);

		try {
			// Example: showing for 3200 ms leaves 11800 ms hidden, so the reload follows 15000 ms
			// after the failure.
			long waitFor = (BannerLayoutController.DELAY_ON_LOADING_FAILED - showableEstimates);
			if (waitFor > 0) {
				// let's wait till 15 sec of error we achieve
				Thread.sleep(waitFor);
			}
		} catch (InterruptedException ex) {
			// interrupted: skip the rest of the wait
		}
		// now time for LOADING task.
		Log.debug_(BannerLayoutController.TAG,
				"ERROR TASK - waiting finished, retry loading...");
		Message message = RotationHandler.generateTimedMessage(handler,
				BannerLayoutController.MESSAGE_LOAD,
				BannerLayoutController.DELAY_FOR_DRAW_BANNER, false);
		handler.sendMessage(message);
	}
}
