/*
 * Base class for ad placements. It gives each one a LinearLayout container inside the game's
 * RelativeLayout and a state value. It extends Handler so that BannerManager can send show, hide
 * and move requests as messages, which run on the thread that owns the handler's Looper.
 * Subclasses supply the view, the size and the show and hide behaviour. init must run before
 * setPos, because init creates the layout params and the container.
 */
package com.garvitec.seabirds.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvitec.seabirds.GameActivity;

public abstract class BannerInterface extends Handler
{
	public final static int NOT_LOAD = 0;
	public final static int LOADED = 1;
	public final static int LOADING = 2;
	public final static int ERROR = 3;
	/**
	 * Holds one of NOT_LOAD, LOADED, LOADING or ERROR.
	 */
	public int state = NOT_LOAD;
	public final static int BANNER_TRY_LOAD_INTERVAL = (10 * 1000);
	public int lastTimeError = 0;
	public boolean showed = false;	
	protected int w = 0, h = 0;
	protected static GameActivity activity;
	protected static BannerInterface instance;
	private RelativeLayout.LayoutParams  	adViewParams;
	private View 			bannerView;

	LinearLayout ll;
	
	protected abstract int getBannerWidth();
	protected abstract int getBannerHeight();
	public void setPos(int x, int y)
	{
		adViewParams.leftMargin = x;
		adViewParams.topMargin = y;
		ll.setLayoutParams(adViewParams);
	}

	public int getState() 
	{
		return state;
	}
	public void init(RelativeLayout layout, GameActivity _activity)
	{
	    // Stored before the size calls because subclasses read the static activity in
	    // getBannerWidth and getBannerHeight.
	    activity = _activity;
        bannerView = getBannerView(_activity);
        w = getBannerWidth();
        h = getBannerHeight();

	    adViewParams = new RelativeLayout.LayoutParams(w, h);
		adViewParams.leftMargin = 0;
		adViewParams.topMargin = 0;
		
		ll = new LinearLayout(_activity);
		// The margins belong to the container, so setPos moves the container and leaves the ad
		// view inside it as it is.
		layout.addView(ll, adViewParams);
		
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(w, h);
		viewParams.leftMargin = 0;
		// A null view, as ChartBoost returns, leaves the container empty.
		if(bannerView != null)
		ll.addView(bannerView, 0, viewParams);
		
		// Every banner starts hidden.
		hide();
		
	}
	
	
	
	protected abstract View getBannerView(Activity activity);
	public abstract void show();
	public abstract void hide();
	public abstract void update();
	protected abstract void refresh();
	
	@Override
	public void handleMessage(Message msg) 
	{
		// Code 1 shows, 2 hides and 3 moves to (arg1, arg2); code 4 and any unknown code do
		// nothing.
		switch (msg.what)
		{
		case 1:
			show();
			break;
		case 2:
			hide();
			break;
		case 3:
			setPos(msg.arg1, msg.arg2);
			break;
		case 4:
			break;
		}
	}
}
