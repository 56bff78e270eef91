/*
 * Starts the GREE platform with the app id when the social backend is initialised.
 */
package com.garvitec.seabirds.social;

import android.app.Activity;

import net.gree.asdk.api.GreePlatform;

public class SocialGREE implements SocialInterface
{
	public void init(Activity activity)
	{
		GreePlatform.initialize(activity, "YOUR_GREE_APP_ID");
	}
}
