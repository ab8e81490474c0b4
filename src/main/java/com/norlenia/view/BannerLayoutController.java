/*
 * Drives a banner rotation cycle on a BannerLayout. A load thread fills the shared queue. Each
 * step (draw, demonstrate, error wait, hold, pause) runs on its own thread, which sleeps and then
 * posts the next step to RotationHandler. The handler calls back into this controller on its own
 * thread. The normal cycle is: load, success, draw a queued banner, wait, rotate it in, wait for
 * its duration, then draw the next one. An empty queue triggers a new load, and a failed load goes
 * through the error wait. pause() and hold() interrupt the running timers, which post their
 * remaining time back so the handler can park them until resume() or unhold() wakes them.
 */
package com.norlenia.view;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.norlenia.ads.AdResponseStatus;
import com.norlenia.ads.AdStaticView;
import com.norlenia.ormma.OrmmaView;
import com.norlenia.request.Banner;
import com.norlenia.utils.Log;

import java.util.LinkedList;
import java.util.List;

public class BannerLayoutController {
	/**
	 * Names of the message codes, used only to make the handler's "Recieved message" log line
	 * readable.
	 */
	final static SparseArray<String> mMessages = new SparseArray<String>();
	final static int MESSAGE_SUCCESS = 200;
	final static int MESSAGE_EMPTY = 204;
	final static int MESSAGE_ERROR = 500;
	final static int MESSAGE_DRAW = 201;
	final static int MESSAGE_DEMONSTRATE = 202;
	final static int MESSAGE_LOAD = 203;
	final static int MESSAGE_HIDE = 400;
	/**
	 * Bundle keys for a timed message: the milliseconds left for the step, and whether the step
	 * continues an interrupted timer rather than starting fresh.
	 */
	final static String MESSAGE_FIELD_TIME = "Remains";
	final static String MESSAGE_FIELD_CONTINUE = "Continue";
	/**
	 * Times in milliseconds, as passed to Thread.sleep. The first is the wait between drawing a
	 * banner and rotating it in. The second is the total wait after a failed or empty load before
	 * the next load is posted.
	 */
	final static long DELAY_FOR_DRAW_BANNER = 5000;
	final static long DELAY_ON_LOADING_FAILED = 15000;
	final static String TAG = "NORLENIA:BannerLayoutController";
	/**
	 * Thread names double as keys in mActiveThreads, so pause() and hold() can interrupt a timer
	 * by its name.
	 */
	final static String THREAD_DRAW = "NORLENIA Draw Thread";
	final static String THREAD_ERROR = "NORLENIA On Error Thread";
	final static String THREAD_LOAD = "NORLENIA Banner Loader Thread";
	final static String THREAD_DEMO = "NORLENIA Demostration Thread";
	final static String THREAD_PAUSE = "NORLENIA Pause Thread";
	final static String THREAD_HOLD = "NORLENIA Hold Thread";
	static {
		mMessages.put(MESSAGE_EMPTY, "MESSAGE_EMPTY");
		mMessages.put(MESSAGE_SUCCESS, "MESSAGE_SUCCESS");
		mMessages.put(MESSAGE_ERROR, "MESSAGE_ERROR");
		mMessages.put(MESSAGE_DEMONSTRATE, "MESSAGE_ROTATE");
		mMessages.put(MESSAGE_DRAW, "MESSAGE_DRAW");
		mMessages.put(MESSAGE_LOAD, "MESSAGE_LOAD");
		mMessages.put(MESSAGE_HIDE, "MESSAGE_HIDE");
	}
	final RotationHandler mHandler;
	/**
	 * When any wrappers are registered, they take over showable changes from the default
	 * visibility toggle and are told when an animation starts.
	 */
	final List<WrapperListener> wrappers;
	private final ThreadHolder  mActiveThreads = new ThreadHolder();
	private final BannerLayout mBannerLayout;

	private final Context mContext;
	private final RotationListener mNestedListener;
	/**
	 * Banners waiting to be drawn; the load thread appends to it and onDraw() takes from the
	 * front.
	 */
	private final List<Banner> queue;
	private Banner currentBanner = null;
	/**
	 * Monitors that TaskPause and TaskHold wait on; resume() and unhold() notify them.
	 */
	final private String pauseLock = "pause";

	final private String holdLock = "hold";
	AdStaticView.AdListener mClientAdListener = null;
	AdStaticView.AdListener mInnerAdListener = null;
	boolean paused = false;
	boolean active = true;
	/**
	 * While ready is false, a successful load starts drawing at once; while it is true, new
	 * banners just wait in the queue.
	 */
	private boolean ready = false;
	private boolean showable = false;

	boolean holded = false;

	public BannerLayoutController(BannerLayout layout) {
		queue = new LinkedList<Banner>();
		wrappers = new LinkedList<WrapperListener>();
		mBannerLayout = layout;
		mContext = mBannerLayout.getContext();
		mHandler = new RotationHandler(this);
		mNestedListener = new RotationListener(this);
		mBannerLayout.setNestedListener(mNestedListener);
		// Forwards every ad event to the client listener when one is set. It also pauses rotation
		// while an ad is expanded or resized, and resumes it when the ad closes.
		mInnerAdListener = new AdStaticView.AdListener() {

			@Override
			public void onClick() {
				if (mClientAdListener != null) {
					mClientAdListener.onClick();
				}
			}

			@Override
			public void onExpand() {
				pause();
				if (mClientAdListener != null) {
					mClientAdListener.onExpand();
				}
			}

			@Override
			public void onExpandClose() {
				resume();
				if (mClientAdListener != null) {
					mClientAdListener.onExpandClose();
				}
			}

			@Override
			public void onGetResponse(AdResponseStatus status) {
				if (mClientAdListener != null) {
					mClientAdListener.onGetResponse(status);
				}
			}

			@Override
			public void onReady() {
				if (mClientAdListener != null) {
					mClientAdListener.onReady();
				}
			}

			@Override
			public void onResize() {
				pause();
				if (mClientAdListener != null) {
					mClientAdListener.onResize();
				}
			}

			@Override
			public void onResizeClose() {
				resume();
				if (mClientAdListener != null) {
					mClientAdListener.onResizeClose();
				}
			}
		};
		OrmmaView firstView = mBannerLayout.getActiveOrmmaView();
		OrmmaView secondView = mBannerLayout.getNextOrmmaView();
		// The inner listener is attached only when both views exist; startOnLoadTask makes the
		// same check.
		if ((firstView != null) && (secondView != null)) {
			firstView.setListener(mInnerAdListener);
			secondView.setListener(mInnerAdListener);
		}
	}

	/**
	 * The delay is stored in the nested listener before rotate(), so onAnimationEnd can start the
	 * demonstration timer with it.
	 */
	final void onDemonstrate(long delay) {
		Log.debug_(TAG, "ON_ROTATE: rotating banner...");
		mNestedListener.setDelay(delay);
		mBannerLayout.rotate();
	}

	final void onDraw(long delay) {
		Log.info_(TAG, "ON_DRAW: Trying to draw next banner");
		// Empty queue: mark not ready and load again with the full 5000 ms draw window. The next
		// successful load reaches onSuccess, which sees ready is false and draws.
		if (queue.isEmpty()) {
			Log.info_(TAG,
					"ON_DRAW: There is no banner remains, lets load next");
			ready = false;
			startOnLoadTask(DELAY_FOR_DRAW_BANNER);
		} else {
			// Takes the oldest banner, draws it and waits delay before the rotation;
			// startOnDrawTask relies on currentBanner being set here.
			currentBanner = queue.remove(0);
			Log.info_(TAG, "ON_DRAW: banners extracted, " + queue.size()
					+ " banners left");
			mBannerLayout.drawNextBanner(currentBanner);
			startOnDrawTask(delay);
		}
	}

	final void onError(long delay) {
		Log.debug_(TAG,
				"ON_ERROR: Failed to recieve new banners... Error rask will start");
		// ready is cleared only when nothing is left to draw.
		if (queue.isEmpty()) {
			Log.debug_(
					TAG,
					"ON_ERROR: There is no banners in queue remains, container is not ready now to show next banner");
			ready = false;
		}
		// The error task waits out delay, hides the view, waits the rest of the 15000 ms and then
		// posts LOAD. For example, delay 3800 gives 3800 + 11200 ms.
		startOnErrorTask(delay);
	}

	final void onSuccess(long delay) {
		Log.debug_(TAG, "ON_SUCCESS: Recieving banner... " + wrappers.size()
				+ "wrapping listeners notified");
		// Only the first success after the container became not ready starts drawing; later
		// successes leave their banners queued for onDraw.
		if (!ready) {
			Log.debug_(TAG,
					"ON_SUCCESS: Container wasn't ready, lets call DRAW task");
			ready = true;
			onDraw(delay);
		}

	}

	final void setShowable(boolean showable) {
		// Repeated calls with the same value do nothing, so wrappers hear only about real changes.
		if (showable != this.showable) {
			Log.debug_(TAG, "Showable changed from '" + this.showable
					+ "' to '" + showable + "'");
			this.showable = showable;
			// Without wrappers, the view itself is shown or set to GONE; with wrappers, its
			// visibility is left untouched.
			if (wrappers.isEmpty()) {
				// if no wrappers, call default handling
				Log.debug_(TAG,
						"Default reaction on change showable - changing visibility to '"
								+ showable + "'");
				if (showable) {
					mBannerLayout.setVisibility(View.VISIBLE);
				} else {
					mBannerLayout.setVisibility(View.GONE);
				}

			} else {
				Log.debug_(TAG,
						"This banner view have listener(s), delegating showable event");
				for (WrapperListener listener : wrappers) {
					listener.onShowableChanged(this.showable);
				}
			}

		}
	}

	final void startOnDemonstrationTask(long delay) {
		// Each timer thread is registered under its thread name, so pause(), hold() or dismiss()
		// can interrupt it later.
		TaskDemonstrationDelay demoTask = new TaskDemonstrationDelay(delay, this);
		this.mActiveThreads.addThread(demoTask.getName(), demoTask);
		demoTask.start();
		
	}

	final void startOnDrawTask(long delay) {
		// The current banner's duration becomes the demonstration time posted when the draw wait
		// ends. currentBanner must be set, which onDraw does before the first draw task.
		TaskDrawDelay drawTask = new TaskDrawDelay(delay,
				currentBanner.getDurationTime(), this);
		this.mActiveThreads.addThread(drawTask.getName(), drawTask);
		drawTask.start();
	}

	final void startOnErrorTask(long delay) {
		TaskOnErrorDelay errorTask = new TaskOnErrorDelay(this, mHandler,
				delay);
		this.mActiveThreads.addThread(errorTask.getName(), errorTask);
		errorTask.start();
		
	}

	final void startOnHoldTask(Message origin) {
		// origin is a parked message. Its what, remaining time and continue flag are kept so
		// TaskHold can resend it unchanged after unhold().
		boolean proceed = origin.getData().getBoolean(MESSAGE_FIELD_CONTINUE,
				false);
		long delay = origin.getData().getLong(MESSAGE_FIELD_TIME);
		TaskHold holdTask = new TaskHold(mHandler, holdLock, origin.what,
				delay, proceed, this);
		this.mActiveThreads.addThread(holdTask.getName(), holdTask);
		holdTask.start();
		
	}

	final void startOnPauseTask(Message origin) {
		// Only what and the remaining time are kept; TaskPause always resends with the continue
		// flag set.
		long delay = origin.getData().getLong(MESSAGE_FIELD_TIME);
		TaskPause pauseTask = new TaskPause(mHandler, pauseLock, origin.what,
				delay, this);
		this.mActiveThreads.addThread(pauseTask.getName(), pauseTask);
		pauseTask.start();
	}

	public void addWrapperListener(WrapperListener wrapper) {
		// Duplicates, by equals, are ignored.
		if (!wrappers.contains(wrapper)) {
			this.wrappers.add(wrapper);
		}
	}

	/**
	 * Shutdown everything: interrupts all tasks, collapses the view and
	 * removes it from its parent. After calling this method object will be
	 * marked as "not active".
	 * */
	public void dismiss() {
		// active is cleared before interrupting, so interrupted tasks post no resume message and
		// the handler drops anything already queued.
		active = false;
		this.mActiveThreads.interruptAll();
		mBannerLayout.collapse();
		if ((mBannerLayout.getParent() != null)
				&& (mBannerLayout.getParent() instanceof ViewGroup)) {
			((ViewGroup) mBannerLayout.getParent()).removeView(mBannerLayout);
		}
		mClientAdListener = null;
		this.wrappers.clear();
		Log.info(TAG, "NORLENIA view dismissed");
	}

	/**
	 * Hold rotation: interrupts the demonstration task until unhold() is called
	 * 
	 */
	void hold() {
		// Only the demonstration timer is stopped; draw and error timers keep running. Its
		// interrupt posts a continued DEMONSTRATE, which the handler parks in a TaskHold because
		// holded is already true.
		if (!holded) {
			holded = true;
			this.mActiveThreads.interruptByName(THREAD_DEMO);
		}
	}

	/**
	 * Returns true if this view isn't dismissed
	 * */
	public boolean isActive() {
		return active;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isWrapped() {
		return !this.wrappers.isEmpty();
	}

	public void pause() {
		// paused is set before the interrupts, so the remaining-time messages they post are routed
		// by the handler into pause tasks.
		paused = true;
		this.mActiveThreads.interruptByName(THREAD_DEMO);
		this.mActiveThreads.interruptByName(THREAD_DRAW);
		this.mActiveThreads.interruptByName(THREAD_ERROR);
		if (active) {
			Log.info(TAG, "Rotation paused");
		}
	}

	public void resume() {
		// paused is cleared before notifying, so a pause task that reaches the lock later skips
		// its wait. The woken tasks repost their messages with the saved time.
		paused = false;
		synchronized (this.pauseLock) {
			this.pauseLock.notifyAll();
		}
		if (active) {
			Log.info(TAG, "Rotation resumed");
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setListener(AdStaticView.AdListener listener) {
		mClientAdListener = listener;
	}

	public void startOnLoadTask(long delay) {
		// Without both views nothing is loaded, and the cycle does not start.
		if ((mBannerLayout.getNextOrmmaView() == null)
				|| (mBannerLayout.getActiveOrmmaView() == null)) {
			return;
		}
		// The loader appends to the shared queue itself and reports through mHandler; it is not
		// registered in mActiveThreads.
		TaskLoadBanners loadTask = new TaskLoadBanners(mContext, mHandler,
				mBannerLayout.getOptions(), queue, delay);
		loadTask.start();
		
	}

	void unhold() {
		// Flag first, then notify, mirroring resume().
		holded = false;
		synchronized (holdLock) {
			holdLock.notifyAll();
		}
	}

}
