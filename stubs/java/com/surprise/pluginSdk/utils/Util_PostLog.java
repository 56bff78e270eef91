// Stand-in for the publisher's log SDK: postBaseLog logs the package (tag "Util_PostLog").
package com.surprise.pluginSdk.utils;

import android.content.Context;
import android.util.Log;

public class Util_PostLog {

	public static void postBaseLog(Context context) {
		Log.d("Util_PostLog", "postBaseLog " + context.getPackageName());
	}
}
