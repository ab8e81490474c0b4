/*
 * Builds the AnimationLayout with two OrmmaViews, one active and one next, created afresh in each
 * constructor. A banner is loaded into the next view, then rotate animates the exchange. clearAll
 * resets both views to an empty page, but only when the inherited mViewsCreated flag is set.
 */
package com.norlenia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norlenia.ads.Dimension;
import com.norlenia.ormma.OrmmaView;
import com.norlenia.request.Banner;
import com.norlenia.utils.Log;
import com.norlenia.view.animation.AnimationLayout;
import com.norlenia.view.animation.AnimationProperties;
import com.norlenia.view.animation.AnimationProperties.AnimType;

class OrmmaLayout extends AnimationLayout<OrmmaView> {
	
	private static final String TAG = "NORLENIA:OrmmaLayout";

	public OrmmaLayout(Context context, AttributeSet attrs, int defStyle,
			Dimension dimension) {
		super(context, attrs, defStyle, dimension, createOrmmaView(context), createOrmmaView(context));
	}

	public OrmmaLayout(Context context, AttributeSet attrs,
			Dimension dimension) {
		super(context, attrs, dimension, createOrmmaView(context), createOrmmaView(context));
	}

	public OrmmaLayout(Context context, Dimension dimension) {
		super(context, dimension, createOrmmaView(context), createOrmmaView(context));
	}
	  
	/**
	 * Stops listeners, closes, pauses media and halts loading, then removes child views and loads
	 * about:blank so no ad page remains.
	 */
	private void clearActive() {
		OrmmaView currentView = this.getActiveView();
		currentView.stopAllListners();
		currentView.close();
		currentView.pauseMedia();
		currentView.stopLoading();
		currentView.removeAllViews();
		currentView.loadUrl("about:blank");
		
	}
	
    /**
     * Same teardown as clearActive, except that it calls clearView where clearActive calls
     * stopLoading.
     */
    private void clearNext() {
    	OrmmaView nextView = this.getNextView();
    	nextView.stopAllListners();
    	nextView.close();
    	nextView.pauseMedia();
    	nextView.clearView();
    	nextView.removeAllViews();
    	nextView.loadUrl("about:blank");
    	
    }
	    
    /**
     * Returns null instead of throwing when the view cannot be built, and logs the cause.
     */
    private static OrmmaView createOrmmaView(Context context) {
    	OrmmaView returnValue = null;
    	try {
    		returnValue = new OrmmaView(context);
    	} catch (Exception e) {
        	Log.error(TAG, "Cannot create ormmaview, banner will be disabled: " + e.getClass().getSimpleName() + " - " + e.getMessage());
    	}
    	return returnValue;
    }
	    
	protected void clearAll() {
		if (this.mViewsCreated) {
			this.clearNext();
			this.clearActive();
		}
	}
	    
	protected void drawNextBanner(Banner banner) {
    	this.getNextView().loadBanner(banner);
    }
    
    /**
     * The duration, in milliseconds, and the type travel together in one AnimationProperties.
     */
    protected void rotate(AnimType type, Long duration) {
    	super.animateExchange(new AnimationProperties(duration, type));
    }

}
