/*
 * An ad banner view built on OrmmaLayout's pair of swapping OrmmaViews. An Options object holds
 * its configuration, and a BannerLayoutController, created in every constructor, drives loading,
 * listeners and lifecycle. XML constructors build Options from the attribute set twice: once for
 * the superclass dimension, because super must come first, and once for the field. Code
 * constructors fill the default Options through setters. Each instance starts hidden with GONE.
 * Window attach and detach are forwarded to the controller, and rotate swaps the active and next
 * views with an animation.
 */
package com.norlenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.norlenia.ads.AdRequest;
import com.norlenia.ads.AdStaticView;
import com.norlenia.ads.Dimension;
import com.norlenia.ormma.OrmmaView;
import com.norlenia.ormma.OrmmaView.OrmmaViewListener;
import com.norlenia.utils.DeviceUtils;
import com.norlenia.utils.Log;
import com.norlenia.view.animation.AnimationProperties;
import com.norlenia.view.animation.AnimationProperties.AnimType;

public class BannerLayout extends OrmmaLayout {
	
	private static final String TAG = "NORLENIA:BannerLayout";
	
	public BannerLayout(Context context, AttributeSet attrs) {
		super (context, attrs, new Options(attrs).getBannerDimension());
		this.mOptions = new Options(attrs);
		mController = new BannerLayoutController(this);
		if (mOptions.isAutoload()) {
			mController.startOnLoadTask(0);
		}
		this.setVisibility(View.GONE);
	}
	
	public BannerLayout(Context context, Dimension dimension, String spaceId) {
		this(context, dimension, spaceId, false);
	}
	
	@Deprecated
	public BannerLayout(Context context, Dimension dimension,
			String spaceId, String url, boolean testmode) {
		this(context, dimension, spaceId, testmode);
		mOptions.setUrl(url);
		mOptions.setSpaceId(spaceId);
	}
	
	public BannerLayout(Context context, AttributeSet attrs, int defStyleRes) {
		super (context, attrs, defStyleRes, new Options(attrs).getBannerDimension());
		this.mOptions = new Options(attrs);
		mController = new BannerLayoutController(this);
		if (mOptions.isAutoload()) {
			mController.startOnLoadTask(0);
		}
		this.setVisibility(View.GONE);
	}

	public BannerLayout(Context context, Dimension bannerDimension,
			String spaceId, boolean testmode) {
		// The mOptions field initializer runs after this super call returns. So the setters below
		// act on a fresh default Options that has no ad request.
		super (context, bannerDimension);
		mOptions.setSpaceId(spaceId);
		mOptions.setTestmode(testmode);
		mOptions.setBannerDimension(bannerDimension);
		Dimension containerDimension = DeviceUtils.getDensityDimension(context, bannerDimension);
		mOptions.setContainerDimension(containerDimension);
		mController = new BannerLayoutController(this);
		this.setVisibility(View.GONE);
	}
	
	@Deprecated
	public BannerLayout(Context context, Dimension dimension,
			String spaceId, String url, boolean testmode, AnimType animationType) {
		// This delegates first, then overrides url. setSpaceId repeats the value the delegate already
		// set.
		this(context, dimension, spaceId, testmode);
		mOptions.setUrl(url);
		mOptions.setSpaceId(spaceId);
		mOptions.setAnimationType(animationType);
	}

	public BannerLayout(Context context, Dimension dimension, String spaceId, boolean testmode, boolean autoload, AnimType animationType) {
		this(context, dimension, spaceId, testmode);
		mOptions.setAutoload(autoload);
		// The default Options carries no request, so one is supplied here before autoload can
		// start the load task.
		mOptions.setAdRequest(new AdRequest.Builder().getRequest());
		mOptions.setAnimationType(animationType);
		if (autoload) mController.startOnLoadTask(0);
		
	}

	public void addWrapperListener(WrapperListener listener) {
		 this.mController.addWrapperListener(listener);
	}
    
	public void clearListener() {
		mController.setListener(null);
	}
	
    /**
     * Acts only once the inherited mViewsCreated flag is set, as do collapse and setOrmmaListener.
     */
    protected void clearWrapperListener() {
    	if (mViewsCreated) {
    		mActiveView.clearOrmmaListener();
    		mNextView.clearOrmmaListener();
    	}
    }
	
	public void collapse(){
		Log.info_(TAG, "Called banner's collapse");
		if (mViewsCreated) {
			mActiveView.closeExpandByJS();
			mActiveView.close();
			mNextView.closeExpandByJS();
			mNextView.close();
		}
	}
	
	/**
	 * The controller is dismissed first, then clearAll blanks both views.
	 */
	public void dismiss() {
		mController.dismiss();
		this.clearAll();
	}
	
	OrmmaView getActiveOrmmaView() {
		return super.getActiveView();
	}
	
	protected BannerRequest getAdRequest() {
		return mOptions.getAdRequest();
	}
	
	OrmmaView getNextOrmmaView() {
		return super.getNextView();
	}
	
	public synchronized Options getOptions() {
		return mOptions;
	}
	
	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.info_(TAG, "Banner view attached to screen");
		// Only an active controller is told. A wrapped one is unheld rather than resumed, matching
		// hold and pause on detach.
		if (mController.isActive()) {
			if (mController.isWrapped()) {
				mController.unhold();
			} else {
				mController.resume();
			}
		}
    }
	
	@Override
	protected void onDetachedFromWindow() {
		if (mController.isActive()) {
			if (mController.isWrapped()) {
				mController.hold();
			} else {
				mController.pause();
			}
		}
		super.onDetachedFromWindow();
		Log.info_(TAG, "Banner view dettached from screen");
	}
    
	/**
	 * Stops the outgoing view's listeners, then animates the swap over the configured duration,
	 * with the configured type or a random one when none is set.
	 */
	void rotate() {
		if (mViewsCreated) {
			Log.info(TAG, "Show next banner");
			getActiveOrmmaView().stopAllListners();
			if (mOptions.getAnimationType() == null) {
				super.rotate(AnimationProperties.getRandomType(), mOptions.getAnimationDuration());
			} else {
				super.rotate(mOptions.getAnimationType(), mOptions.getAnimationDuration());
			}
		}
	}
	
	protected void setAdRequest(AdRequest adRequest) {
		mOptions.setAdRequest(adRequest);
	}
	  
	public void setListener(AdStaticView.AdListener lsnr) {
		mController.setListener(lsnr);
	}
	
	@Override
	protected void setNestedListener(Animation.AnimationListener lsnr) {
		super.setNestedListener(lsnr);
	}
	
	public void setOrmmaListener(OrmmaViewListener listener) {
		if (mViewsCreated) {
			mActiveView.setOrmmaListener(listener);
			mNextView.setOrmmaListener(listener);
		}
	}

	/**
	 * Assigned in every constructor. The listener, dismiss and window attach and detach methods
	 * all delegate to it.
	 */
	public BannerLayoutController mController;

	
	public Options mOptions = new Options();


}
