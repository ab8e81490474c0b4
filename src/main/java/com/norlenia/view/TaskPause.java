/*
 * Parks any timed message while rotation is paused. It waits on the pause monitor until resume()
 * notifies it, then resends the message with its remaining time.
 */
package com.norlenia.view;

import android.os.Handler;
import android.os.Message;

import com.norlenia.utils.Log;

/**
 * Task for pause banner rotation
 *
 */
class TaskPause extends Thread {
	private final BannerLayoutController controller;
	private final Handler handler;
	private final Object lock;
	private final long delay;
	private final int what;

	public TaskPause(Handler handler, Object lock, int what, long delay, BannerLayoutController controller) {
		this.setName(BannerLayoutController.THREAD_PAUSE);
		this.handler = handler;
		this.lock = lock;
		this.what = what;
		this.delay = delay;
		this.controller = controller;
	}

	@Override
	public void run() {
		synchronized (lock) {
			try {
				Log.debug_(BannerLayoutController.TAG, "Paused");
				// Checked under the lock, so a resume() that came first makes this skip the wait.
				if (controller.paused) {
					lock.wait();
				}
				Log.debug_(BannerLayoutController.TAG, "Resumed");
			} catch (InterruptedException e) {
				Log.debug_(BannerLayoutController.TAG, "Pause interrupted");
				return;
			}

		}
		// Always resent with the continue flag, so an interrupted timer restarts with the saved
		// time rather than repeating its step.
		Message message = RotationHandler.generateTimedMessage(handler, what,
				delay, true);
		handler.sendMessage(message);
	}
}
