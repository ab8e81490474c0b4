/*
 * Keeps two same-typed child views stacked in one frame and swaps their roles on each exchange.
 * Subclasses fill the next view and then call animateExchange, which swaps the references, shows
 * the incoming view on top and animates both. When the incoming animation ends, the outgoing view
 * is hidden again. The nested listener lets a subclass follow each exchange.
 */
package com.norlenia.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.norlenia.ads.Dimension;
import com.norlenia.utils.DeviceUtils;

/**
 * Holds two views on top of each other: the active one is shown, the next one waits invisible.
 * animateExchange swaps them with an animation. The views get the given dimension (dp, converted
 * for the device density), or fill the layout when there is none.
 */
public class AnimationLayout<T extends View> extends FrameLayout {

	protected T mActiveView;
	protected T mNextView;
	/**
	 * False when either view could not be created; then nothing is added or animated.
	 */
	protected boolean mViewsCreated;
	private Animation.AnimationListener mNestedListener = null;

	public AnimationLayout(Context context, AttributeSet attrs, int defStyle,
			Dimension dimension, T activeView, T nextView) {
		super(context, attrs, defStyle);
		init(dimension, activeView, nextView);
	}

	public AnimationLayout(Context context, AttributeSet attrs,
			Dimension dimension, T activeView, T nextView) {
		super(context, attrs);
		init(dimension, activeView, nextView);
	}

	public AnimationLayout(Context context, Dimension dimension, T activeView, T nextView) {
		super(context);
		init(dimension, activeView, nextView);
	}

	private void init(Dimension dimension, T activeView, T nextView) {
		mActiveView = activeView;
		mNextView = nextView;
		// Both views are required; if either is null, neither is added and this flag stays false.
		mViewsCreated = (activeView != null) && (nextView != null);
		if (mViewsCreated) {
			addView(activeView, createChildParams(dimension));
			addView(nextView, createChildParams(dimension));
			nextView.setVisibility(View.INVISIBLE);
		}
	}

	private LayoutParams createChildParams(Dimension dimension) {
		// A zero side counts as no dimension, so 0x50 fills the layout just as null does.
		if (dimension == null || dimension.getWidth() == 0 || dimension.getHeight() == 0) {
			return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// With dp converted for density, a 320x50 dimension on a density-2.0 screen becomes
		// 640x100 pixels, centred in the layout.
		Dimension size = DeviceUtils.getDensityDimension(getContext(), dimension);
		return new LayoutParams(size.getWidth(), size.getHeight(), Gravity.CENTER);
	}

	/**
	 * The next view becomes the active one. The nested listener hears the incoming view's
	 * animation, and the outgoing view is hidden when it ends.
	 */
	protected void animateExchange(AnimationProperties properties) {
		// The references are swapped before animating, so getActiveView already returns the
		// incoming view while the animation runs.
		final T oldView = mActiveView;
		mActiveView = mNextView;
		mNextView = oldView;

		Animation in = createAnimation(properties.getType(), true);
		Animation out = createAnimation(properties.getType(), false);
		in.setDuration(properties.getDuration());
		out.setDuration(properties.getDuration());
		// Holds the outgoing view at its end position, off-screen or fully transparent, until
		// onAnimationEnd hides it; without this it would jump back into view.
		out.setFillAfter(true);
		in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (mNestedListener != null) {
					mNestedListener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (mNestedListener != null) {
					mNestedListener.onAnimationRepeat(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Drops the held end transform, so the view sits in place when it is brought in
				// next time.
				oldView.clearAnimation();
				oldView.setVisibility(View.INVISIBLE);
				if (mNestedListener != null) {
					mNestedListener.onAnimationEnd(animation);
				}
			}
		});
		mActiveView.setVisibility(View.VISIBLE);
		// Drawn above the outgoing view, so the incoming view covers it during the animation.
		bringChildToFront(mActiveView);
		oldView.startAnimation(out);
		mActiveView.startAnimation(in);
	}

	private static Animation createAnimation(AnimationProperties.AnimType type, boolean in) {
		switch (type) {
		case SLIDE_FROM_LEFT:
			// Offsets are fractions of the view's own size: the incoming view moves from one width
			// to the left (-1) to its place (0), and the outgoing view leaves to the right (+1).
			return in ? slide(-1, 0, 0, 0) : slide(0, 1, 0, 0);
		case SLIDE_FROM_RIGHT:
			return in ? slide(1, 0, 0, 0) : slide(0, -1, 0, 0);
		case SLIDE_FROM_TOP:
			return in ? slide(0, 0, -1, 0) : slide(0, 0, 0, 1);
		case SLIDE_FROM_BOTTOM:
			return in ? slide(0, 0, 1, 0) : slide(0, 0, 0, -1);
		default:
			// FADE cross-fades the two views.
			return in ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
		}
	}

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
	}

	protected T getActiveView() {
		return mActiveView;
	}

	protected T getNextView() {
		return mNextView;
	}

	protected void setNestedListener(Animation.AnimationListener lsnr) {
		mNestedListener = lsnr;
	}

}
