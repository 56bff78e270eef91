// Stand-in for the InMobi ad SDK's set-up: it logs the app id (tag "InMobi").
package com.inmobi.commons;

import android.content.Context;
import android.util.Log;

public class InMobi {

	public static void initialize(Context context, String appId) {
		Log.d("InMobi", "initialize " + appId);
	}
}
