// Stand-in for the InMobi banner: a plain solid placeholder view. There is no ad server: loadBanner succeeds at once.
package com.inmobi.monetization;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class IMBanner extends View {

	private IMBannerListener listener;

	public IMBanner(Activity activity, String appId, int adSize) {
		super(activity);
		setBackgroundColor(Color.rgb(255, 140, 0));
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	public void loadBanner() {
		if (listener != null)
			listener.onBannerRequestSucceeded(this);
	}

	public void destroy() {
		listener = null;
	}
}
