package com.norlenia.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the AdInterstitialView that showBanner handed over; the view's back button or the ad
 * itself finishes it.
 */
public class AdInterstitialActivity extends Activity {

	private AdInterstitialView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = AdInterstitialView.mShown;
		AdInterstitialView.mShown = null;
		if (mView == null) {
			finish();
			return;
		}
		mView.mHost = this;
		setContentView(mView);
	}

	@Override
	protected void onDestroy() {
		if (mView != null) {
			mView.detachFromHost();
		}
		super.onDestroy();
	}

}
