/*
 * Holds one banner's configuration and the BannerRequest that turns it into an HTTP request. The
 * attribute-set constructor fills it from layout XML and creates a default AdRequest. The empty
 * constructor leaves every value at its default and the request null until setAdRequest is called.
 * getHttpRequestString then reads the fields and hands them to the request.
 */
package com.norlenia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norlenia.ads.AdRequest;
import com.norlenia.ads.Dimension;
import com.norlenia.location.AbstractLocationManager;
import com.norlenia.utils.Log;
import com.norlenia.view.animation.AnimationProperties.AnimType;

/*
 * To get 'autoload', 'testmode'. 'url' and 'spaceID' parameters from BannerLayout layout
 */    
public class Options {
	  	
		public static final boolean DEFAULT_AUTOLOAD = false;
	    	
		private static final long DEFAULT_ANIMATION_DURATION = 1000;
		private static final long DEFAULT_MAX_ANIMATION_DURATION = 5000;
		private static final String TAG = "NORLENIA:Options";
		public static final boolean DEFAULT_TEST_MODE = false;
		private static final String XML_AUTOLOAD = "autoload";
		private static final String XML_DIMENSION = "dimension";
		private static final String XML_HEIGHT = "mad_height";
		private static final String XML_SPACE_ID = "space_id";
		private static final String XML_TESTMODE = "testmode";
		private static final String XML_URL = "mad_url";
		private static final String XML_WIDTH = "mad_width";
			
		private boolean testmode = DEFAULT_TEST_MODE;
		private boolean autoload = DEFAULT_AUTOLOAD;
		private String url = null;		
		private String spaceId = null;
		private String format = "standard";
		private Dimension bannerDimension = null;
		private Dimension containerDimension = null;
		/**
		 * Separate from bannerDimension. The attribute parsing never touches them; only setW and
		 * setH do.
		 */
		private int width = 0;
		private int height = 0;
		/**
		 * Passed unchanged as the number argument of createHTTPrequest.
		 */
		private int number = 1;
		private Long animationDuration = DEFAULT_ANIMATION_DURATION;
		/**
		 * Null makes BannerLayout.rotate pick a random animation on each rotation.
		 */
		private AnimType animationType = null;
		
		private BannerRequest mRequest;
		
		public Options() {}
    		    	
    	/**
    	 * Attributes are matched by name. "dimension", mad_width and mad_height set
    	 * bannerDimension; without any of them bannerDimension stays null.
    	 */
    	public Options(AttributeSet attrs) {
    		mRequest = new AdRequest.Builder().getRequest();
    		// Width and height attributes write into this one shared Dimension, so mad_width and
    		// mad_height together build a single size that becomes bannerDimension.
    		Dimension dimension = new Dimension(0, 0);
    		for (int i = 0; i < attrs.getAttributeCount(); i++) {
    			if (attrs.getAttributeName(i).equals(XML_SPACE_ID)) {
    				spaceId = attrs.getAttributeValue(i);
    				Log.info_(TAG, "XML: SpaceID = " + spaceId);
    			}
    			else if (attrs.getAttributeName(i).equals(XML_TESTMODE)) {
    				testmode = attrs.getAttributeBooleanValue(i, DEFAULT_TEST_MODE);
    				Log.info_(TAG, "XML: Testmode = " + testmode);
    			}
    			else if (attrs.getAttributeName(i).equals(XML_DIMENSION)) {
    				// Rejected only when both width and height are already nonzero. After just one
    				// of them, the partial size is replaced, so mad_width=320 followed by
    				// dimension keeps only the parsed dimension.
    				if (dimension.getWidth() != 0 && dimension.getHeight() != 0) {
    					throw new IllegalArgumentException(getDimensionError());
    				}
    				dimension = Dimension.parseDimension(attrs.getAttributeValue(i));
    				Log.info_(TAG, "XML: Dimension = " + dimension);
    				bannerDimension = dimension;
    			}
    			else if (attrs.getAttributeName(i).equals(XML_WIDTH)) {
					int tempWidth = attrs.getAttributeIntValue(i, 0);    				
    				// A second width throws, and so does a width after a dimension whose width is
    				// nonzero. A width of 0 passes this check, so a later width can still be set.
    				if (dimension.getWidth() != 0) {
    					throw new IllegalArgumentException(getDimensionError());
    				}
					dimension.setWidth(tempWidth);
					bannerDimension = dimension;
    				Log.info_(TAG, "XML: Custom W = " + tempWidth);
    			}
    			else if (attrs.getAttributeName(i).equals(XML_HEIGHT)) {
					int tempHeight = attrs.getAttributeIntValue(i, 0);    				
    				if (dimension.getHeight() != 0) {
    					throw new IllegalArgumentException(getDimensionError());
    				}
					dimension.setHeigth(tempHeight);
					bannerDimension = dimension;
    				Log.info_(TAG, "XML: Custom H = " + tempHeight);
    			}
    			else if (attrs.getAttributeName(i).equals(XML_AUTOLOAD)) {
    				autoload = attrs.getAttributeBooleanValue(i, DEFAULT_AUTOLOAD);
    			}
    			else if (attrs.getAttributeName(i).equals(XML_URL)) {
    				url = attrs.getAttributeValue(i);
    			}    			
    		}    		
    	}
    	
    	/**
    	 * Builds the message thrown when size attributes conflict or repeat.
    	 */
    	private String getDimensionError() {
    		return new StringBuilder()
    			.append("You should use '").append(XML_DIMENSION)
    			.append("' OR '").append(XML_WIDTH)	
    			.append("' with '").append(XML_HEIGHT)
    			.append("' to").append("specify banner size!").toString();
    	}
    	
    	public synchronized BannerRequest getAdRequest() {
    		return mRequest;
    	}
    	
    	/**
    	 * mRequest must be set before this is called. Location is looked up only when the request
    	 * asks for it, and bannerDimension is null when no size was given.
    	 */
    	public String getHttpRequestString(Context context) {
    		if (mRequest.isLocationEnabled()) {
    			mRequest.setGps(AbstractLocationManager.getLocation(context));
    		}
        	return mRequest.createHTTPrequest(
        			context,
        			getBannerDimension(), 
        			getSpaceId(), 
        			getNumber(), 
        			getFormat(), 
        			isTestmode());
    	}   	
    	
    	public Long getAnimationDuration() {
			return animationDuration;
		}

		public AnimType getAnimationType() {
			return this.animationType;
		}
		
    	public Dimension getBannerDimension() {
    		return this.bannerDimension;
    	}

    	public Dimension getContainerDimension() {
			return containerDimension;
		}

		public String getFormat() {
			return this.format;
		}
		
		public int getH() {
			return this.height;
		}
		
		public int getNumber() {
			return this.number;
		}
		
		public String getSpaceId() {
			return spaceId;
		}

		public String getUrl() {
			return url;
		}
		
		public int getW() {
			return this.width;
		}
		
		public boolean isAutoload() {
			return autoload;
		}
		
		public boolean isTestmode() {
			return testmode;
		}

		/**
		 * Replaces the request used by getHttpRequestString. It is synchronized like getAdRequest,
		 * so a reader sees the reference last written.
		 */
		public synchronized void setAdRequest(BannerRequest request) {
			mRequest = request;
		}
	
		/** 
		 * Sets the animation duration in milliseconds; values are clamped
		 * to the range 1..5000.
		 * 
		 * @param animationDuration duration in milliseconds
		 */
		
		public void setAnimationDuration(Long animationDuration) {
			// For example, 0 becomes 1, 7000 becomes 5000, and 300 is kept.
			Log.info_(TAG, "New animation duration applied: " + animationDuration);
			if (animationDuration < 1) {
				animationDuration = 1L;
				Log.info_(TAG, "Animation duration is lesser than 1ms, set as" + animationDuration);
			} 
			if (animationDuration > DEFAULT_MAX_ANIMATION_DURATION) {
				animationDuration = DEFAULT_MAX_ANIMATION_DURATION;
				Log.info_(TAG, "Animation duration is greater than " + DEFAULT_MAX_ANIMATION_DURATION + "ms, set as" + animationDuration);
			}
			this.animationDuration = animationDuration;
			
		}
		
		public void setAnimationType(AnimType animationType) {
			this.animationType = animationType;
		}
		
		public void setAutoload(boolean autoload) {
			this.autoload = autoload;
		}
		
		/**
		 * BannerLayout's code constructor sets this together with containerDimension, which is the
		 * same size converted for screen density.
		 */
		public void setBannerDimension(Dimension bannerDimension) {
			this.bannerDimension = bannerDimension;
		}
		
		public void setContainerDimension(Dimension containerDimension) {
			this.containerDimension = containerDimension;
		}
		
		public void setFormat(String format) {
			this.format = format;
		}
		
		public void setH(int height) {
			this.height = height;
		}
		
		public void setNumber(int number) {
			this.number = number;
		}

		public void setSpaceId(String spaceId) {
			this.spaceId = spaceId;
		}

		public void setTestmode(boolean testmode) {
			this.testmode = testmode;
		}
		
		public void setUrl(String url) {
			this.url = url;
		}

		public void setW(int width) {
			this.width = width;
		}
}
