/*
 * Parks a demonstration message while rotation is held. It waits on the hold monitor until
 * unhold() notifies it, then resends the message with its original what, time and continue flag.
 */
package com.norlenia.view;

import android.os.Handler;
import android.os.Message;

import com.norlenia.utils.Log;

/**
 * Task for hold banner rotation
 *
 */
class TaskHold extends Thread {
	private final BannerLayoutController controller;
	private final Handler handler;
	private final Object lock;
	private final long delay;
	private final int what;
	private final boolean isContinue;

	public TaskHold(Handler handler, Object lock, int what, long delay, boolean isContinue ,BannerLayoutController controller) {
		this.setName(BannerLayoutController.THREAD_HOLD);
		this.handler = handler;
		this.lock = lock;
		this.what = what;
		this.delay = delay;
		this.controller = controller;
		this.isContinue = isContinue;
	}

	@Override
	public void run() {
		synchronized (lock) {
			try {
				Log.debug_(BannerLayoutController.TAG, "Holded");
				// holded is read under the lock that unhold() notifies on after clearing it, so an
				// unhold that came first makes this skip the wait instead of blocking.
				if (controller.holded) {
					lock.wait();
				}
				Log.debug_(BannerLayoutController.TAG, "Unholded");
			} catch (InterruptedException e) {
				// An interrupt drops the parked message without resending it.
				Log.debug_(BannerLayoutController.TAG, "Hold interrupted");
				return;
			}

		}
		Message message = RotationHandler.generateTimedMessage(handler, what,
				delay, isContinue);
		handler.sendMessage(message);
	}
}
