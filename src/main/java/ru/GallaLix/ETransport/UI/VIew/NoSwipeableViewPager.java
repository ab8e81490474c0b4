/*
 * A ViewPager with edge effects whose swiping can be switched off. When canSwipe is false, both
 * touch hooks return false, so the pager neither intercepts nor consumes gestures and they stay
 * with its children. Exceptions from the base class's touch and fake-drag handling are printed and
 * swallowed, and the event is treated as not handled. leftSwipe is only stored and returned here.
 */
package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectViewPager;

public class NoSwipeableViewPager extends EdgeEffectViewPager {

	private boolean hasChildPager = false;
	private boolean canSwipe = true;
	private boolean leftSwipe = false;

	public NoSwipeableViewPager(Context con , AttributeSet attr) {
		super(con, attr);
	}

	public NoSwipeableViewPager(Context con) {
		super(con);
	}

	public boolean isCanSwipe() {
		return canSwipe;
	}

	private void setCanSwipe(boolean canSwipe) {
		this.canSwipe = canSwipe;
	}

	public void disableSwipe() {
		this.setCanSwipe(false);
	}

	public void enableSwipe() {
		this.setCanSwipe(true);
	}

	public boolean isLeftSwipe() {
		return leftSwipe;
	}

	public void setLeftSwipe(boolean leftSwipe) {
		this.leftSwipe = leftSwipe;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.canSwipe) {
			try {
				return super.onInterceptTouchEvent(event);
			}
			catch (Exception e){
                e.printStackTrace();
			}

		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.canSwipe) {
			try{return super.onTouchEvent(event);}catch (Exception e){e.printStackTrace();}
		}
		return false;
	}

	public void setHasChildPager(boolean hasChildPager) {
		this.hasChildPager = hasChildPager;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v != this && v instanceof ViewPager && hasChildPager) {
			return true;
		}

		return super.canScroll(v, checkV, dx, x, y);
	}

    @Override
    public void endFakeDrag () {
        try {
            super.endFakeDrag();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
