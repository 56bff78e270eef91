/*
 * A social backend, started once with the game's activity.
 */
package com.garvitec.seabirds.social;

import android.app.Activity;

public interface SocialInterface
{
	void init(Activity activity);
}
