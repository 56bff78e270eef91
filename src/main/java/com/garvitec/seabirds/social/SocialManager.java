/*
 * init keeps the backend in a static field and starts it with the activity straight away.
 */
package com.garvitec.seabirds.social;

import android.app.Activity;

/**
 * Holds the social backend that the build type picked.
 */
public class SocialManager
{
	private static SocialInterface social = null;

	public static void init(Activity activity, SocialInterface _social)
	{
		social = _social;
		social.init(activity);
	}
}
