/*
 * Runs each rotation step on the handler's thread: task threads post timed messages here, and
 * handleMessage turns them back into controller calls. Messages for a dismissed controller are
 * dropped. A DEMONSTRATE while holded is parked in a hold task, and any message but HIDE while
 * paused is parked in a pause task. Otherwise, a message with the continue flag restarts the
 * interrupted timer with its remaining time. One without it runs the full step and reports ready
 * or the response status to the inner listener.
 */
package com.norlenia.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norlenia.ads.AdResponseStatus;
import com.norlenia.utils.Log;

class RotationHandler extends Handler {
	private final BannerLayoutController controller;

	public RotationHandler(BannerLayoutController controller) {
		this.controller = controller;
	}

	/**
	 * Message.obtain(handler) makes the message target this handler; the bundle carries the
	 * remaining milliseconds and the continue flag under the controller's keys.
	 */
	public static Message generateTimedMessage(Handler handler, int what,
			long remains, boolean continueBoth) {
		Bundle data = new Bundle();
		data.putLong(BannerLayoutController.MESSAGE_FIELD_TIME, remains);
		data.putBoolean(BannerLayoutController.MESSAGE_FIELD_CONTINUE, continueBoth);
		Message m = Message.obtain(handler);
		m.setData(data);
		m.what = what;
		return m;
	}

	@Override
	public void handleMessage(Message msg) {
		boolean proceed = msg.getData().getBoolean(
				BannerLayoutController.MESSAGE_FIELD_CONTINUE, false);
		Log.debug_(BannerLayoutController.TAG,
				"Recieved message: " + BannerLayoutController.mMessages.get(msg.what));
		// Checked first, so messages posted before dismiss() do nothing after it.
		if (!controller.isActive()) {
			Log.warning_(BannerLayoutController.TAG,
					"View was DISMISSED, handling aborted");
			return;
		}
		// Defaults to 0 when absent, as with sendEmptyMessage(MESSAGE_HIDE); a zero or negative
		// time makes the timers skip sleeping.
		long remains = msg.getData().getLong(
				BannerLayoutController.MESSAGE_FIELD_TIME, 0);

		// Showable is set even if the message is then parked by hold or pause.
		if (msg.what == BannerLayoutController.MESSAGE_DEMONSTRATE) {
			controller.setShowable(true);

		}
		// Hold is checked before pause and applies only to DEMONSTRATE. HIDE bypasses pause, so
		// the view can still be hidden while paused.
		if (controller.holded
				&& msg.what == BannerLayoutController.MESSAGE_DEMONSTRATE) {
			controller.startOnHoldTask(msg);
		} else if (controller.paused
				&& msg.what != BannerLayoutController.MESSAGE_HIDE) {
			controller.startOnPauseTask(msg);
		} else {
			switch (msg.what) {
			// remains is what the load left of its 5000 ms window, used as the wait before
			// rotating the first drawn banner.
			case BannerLayoutController.MESSAGE_SUCCESS:
				controller.mInnerAdListener.onGetResponse(AdResponseStatus.RESPONSE_OK);
				controller.onSuccess(remains);
				break;
			case BannerLayoutController.MESSAGE_DRAW:
				// Continue flag: resume the interrupted wait with the time left; otherwise draw
				// the next banner.
				if (proceed) {
					Log.debug_(BannerLayoutController.TAG,
							"DRAW TASK - continued");
					controller.startOnDrawTask(remains);
				} else {
					Log.debug_(BannerLayoutController.TAG,
							"DRAW TASK - started");
					controller.onDraw(remains);
				}
				break;
			case BannerLayoutController.MESSAGE_DEMONSTRATE:
				if (proceed) {
					Log.debug_(BannerLayoutController.TAG, "DEMO TASK - continued");
					controller.startOnDemonstrationTask(remains);
				} else {
					controller.mInnerAdListener.onReady();
					Log.debug_(BannerLayoutController.TAG,
							"DEMO TASK - started");
					controller.onDemonstrate(remains);
				}
				break;
			case BannerLayoutController.MESSAGE_LOAD:
				Log.debug_(BannerLayoutController.TAG, "LOAD TASK - started");
				controller.startOnLoadTask(remains);
				break;
			// EMPTY and ERROR differ only in the status reported to the listener.
			case BannerLayoutController.MESSAGE_EMPTY:
				controller.setShowable(false);
				if (proceed) {
					Log.debug_(BannerLayoutController.TAG,
							"ERROR TASK - continued");
					controller.startOnErrorTask(remains);
				} else {
					controller.mInnerAdListener.onGetResponse(AdResponseStatus.RESPONSE_EMPTY);
					Log.debug_(BannerLayoutController.TAG,
							"ERROR TASK - started");
					controller.onError(remains);
				}
				break;
			case BannerLayoutController.MESSAGE_ERROR:
				controller.setShowable(false);
				if (proceed) {
					Log.debug_(BannerLayoutController.TAG,
							"ERROR TASK - continued");
					controller.startOnErrorTask(remains);
				} else {
					controller.mInnerAdListener.onGetResponse(AdResponseStatus.RESPONSE_ERROR);
					Log.debug_(BannerLayoutController.TAG,
							"ERROR TASK - started");
					controller.onError(remains);
				}
				break;
			// Posted by the error task after its first wait.
			case BannerLayoutController.MESSAGE_HIDE:
				controller.setShowable(false);
				break;
			default:
				// Ignore
			}
		}
	}

}
