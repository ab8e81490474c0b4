/*
 * Bridges the rotation animation back to the controller. A start notifies every wrapper, and the
 * end starts the demonstration timer with the delay set by onDemonstrate().
 */
package com.norlenia.view;

import android.view.animation.Animation;

class RotationListener implements Animation.AnimationListener {
	private final BannerLayoutController controller;

	private long delay;

	public RotationListener(BannerLayoutController controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// delay is whatever setDelay last stored, or 0 if never set, which makes the timer post
		// DRAW at once.
		controller.startOnDemonstrationTask(delay);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Ignored

	}

	@Override
	public void onAnimationStart(Animation animation) {
		for (WrapperListener wrapper : controller.wrappers) {
			wrapper.onMadAnimationStart();
		}
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}
}
