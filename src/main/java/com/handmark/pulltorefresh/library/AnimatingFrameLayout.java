package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

/**
 * Custom extension of a LinearLayout that plays an animation when it is
 * shown or hidden.
 */
public class AnimatingFrameLayout extends LinearLayout {

	private Animation inAnimation;
	Animation outAnimation;
	private Context context;
	
	// Visible by default
	private boolean visible = true;
	
	public AnimatingFrameLayout(Context context) {
		super(context);
		this.context = context;
		initAnimation();
	}

	public AnimatingFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initAnimation();		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public AnimatingFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAnimation();
	}
	
	/**
	 * Needs the context field to be set first, which every constructor does before calling this.
	 */
	private void initAnimation() {
		inAnimation = AnimationUtils.loadAnimation(context, R.anim.layout_show_animation);
		outAnimation = AnimationUtils.loadAnimation(context, R.anim.layout_hide_animation);
	}

	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Sets the visibility to VISIBLE and plays the in animation, unless already visible.
	 */
	public void show() {
		// Only animates on a real change; show(boolean) itself never checks the flag.
		if (!isVisible()) {
			show(true);
		}
	}
	
	/**
	 * Sets the visibility to VISIBLE and plays the in animation
	 * if animate parameter is set to true.
	 * @param animate
	 */
	public void show(boolean animate) {
		visible = true;
		if (animate) {
			startAnimation(inAnimation);
		}
		// Visibility is set after starting the animation, so the view appears at the first frame
		// of the in animation.
		setVisibility(VISIBLE);
	}
	
	/**
	 * Plays the out animation and sets the visibility to GONE, unless already hidden.
	 */
	public void hide() {
		if (isVisible()) {
			hide(0);
		}
	}
	
	public void hide(long delayMillis) {
		// The flag flips at once, before the posted runnables run, so isVisible reports false
		// during the delay and a second hide() is skipped.
		visible = false;
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!visible) {
					startAnimation(outAnimation);
				}
			}
		}, delayMillis);
		// The GONE step waits for the out animation's duration plus the delay, so the view stays
		// visible until the animation ends; a duration of 300 and delay of 100 hides it at 400 ms.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!visible) {
					setVisibility(GONE);
				}
			}
		}, outAnimation.getDuration() + delayMillis);
	}
	
	/**
	 * @param animation Animation to use instead of the default in animation
	 */
	public void overrideDefaultInAnimation(Animation animation) {
		inAnimation = animation;
	}
	
	/**
	 * @param animation Animation to use instead of the default out animation
	 */
	public void overrideDefaultOutAnimation(Animation animation) {
		// The hide delay reads this animation's duration, so an override also changes when the
		// view becomes GONE.
		outAnimation = animation;
	}
}
