// Stand-in for the ChartBoost ad SDK: one shared instance that caches and shows the default interstitial as its
// delegate allows, and logs what it does (tag "Chartboost"). There is no ad server: an ad is cached at once.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {

	public interface CBAgeGateConfirmation {
	}

	private static final String TAG = "Chartboost";
	private static final String DEFAULT_LOCATION = "Default";
	private static final Chartboost shared = new Chartboost();

	/** The app's delegate; the ad's own view would tell it of a click. */
	public ChartboostDelegate delegate;
	private String shownLocation;

	public static Chartboost sharedChartboost() {
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
		cacheInterstitial(DEFAULT_LOCATION);
	}

	public void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public void cacheInterstitial(String location) {
		if (delegate.shouldRequestInterstitial(location)) {
			Log.d(TAG, "cacheInterstitial " + location);
			delegate.didCacheInterstitial(location);
		}
	}

	public void showInterstitial() {
		if (delegate.shouldDisplayInterstitial(DEFAULT_LOCATION)) {
			Log.d(TAG, "showInterstitial " + DEFAULT_LOCATION);
			shownLocation = DEFAULT_LOCATION;
			delegate.didShowInterstitial(shownLocation);
		}
	}

	/** Closes a shown interstitial and returns true; returns false when none is shown. */
	public boolean onBackPressed() {
		if (shownLocation == null)
			return false;
		String location = shownLocation;
		shownLocation = null;
		delegate.didDismissInterstitial(location);
		delegate.didCloseInterstitial(location);
		return true;
	}
}
