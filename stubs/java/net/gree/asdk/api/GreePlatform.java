// Stand-in for the GREE platform SDK, a sign-in service: it records the initialization in the log (tag "GreePlatform").
package net.gree.asdk.api;

import android.content.Context;
import android.util.Log;

public class GreePlatform {

	public static void initialize(Context context, String appId) {
		Log.d("GreePlatform", "initialize " + appId);
	}
}
