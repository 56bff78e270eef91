// Stand-in for the Flurry analytics SDK: it logs each call and what it gets (tag "FlurryAgent").
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "onEndSession");
	}

	public static void setLogEnabled(boolean enabled) {
		Log.d(TAG, "setLogEnabled " + enabled);
	}

	public static void setLogLevel(int level) {
		Log.d(TAG, "setLogLevel " + level);
	}

	public static void logEvent(String event) {
		Log.d(TAG, "logEvent " + event);
	}

	public static void logEvent(String event, Map<String, String> params) {
		Log.d(TAG, "logEvent " + event + " " + params);
	}
}
