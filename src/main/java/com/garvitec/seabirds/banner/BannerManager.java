/*
 * Static entry point the game uses to drive the current ad placement. init stores the layout and
 * activity and calls bannerSwitch to pick a banner. Until a banner is set, the other calls do
 * nothing or report ERROR, false or zero. Show, hide and move requests go as messages to the
 * banner's Handler, so any thread may call them, while the status getters read the banner's fields
 * directly.
 */
package com.garvitec.seabirds.banner;

import android.os.Message;
import android.widget.RelativeLayout;

import com.garvitec.seabirds.GameActivity;

public class BannerManager 
{
	private static BannerInterface currentBanner; 
	private static GameActivity activity;
	private static RelativeLayout layout;
	private static boolean show;
	
	private static int currentBannerIndex = 0;
																					
	public static void init(RelativeLayout _layout, GameActivity _activity)
	{
	    activity = _activity;
		layout = _layout;
		
		bannerSwitch();
	}

	public static BannerInterface get()
	{
		return currentBanner;
	}
	
	public static void update()
	{
		if(currentBanner != null)
		{
			currentBanner.update();
		}
	}
	public static void bannerShow(boolean _show)
	{
		if(currentBanner != null)
		{
			show = _show;
			if(show)
			{
				currentBanner.sendMessage(Message.obtain(currentBanner, 1)); // SHOW
			}
			else
			{
				currentBanner.sendMessage(Message.obtain(currentBanner, 2)); // HIDE
			}
		}
	}

	public static void bannerSetPos(int x, int y)
	{
		if(currentBanner != null)
		{
			Message m = Message.obtain(currentBanner, 3); // SET_POS
			m.arg1 = x;
			m.arg2 = y;
			currentBanner.sendMessage(m);	
		}
	}
	
	public static boolean bannerSwitch()
	{
		// The index cycles 1, 2, 0. From 0 it becomes 1 and picks Chartboost, then 2 picks the
		// same Chartboost singleton again, then 0 returns true and keeps the current banner.
		currentBannerIndex = ++currentBannerIndex % 3;
		
		if(currentBannerIndex == 0)
		{
            return true;
		}else
		{
		    currentBanner = BannerChartBoost.get(layout, activity);
		}
		
		return false;
	}
	
	public static boolean bannerGetLoaded()
	{
		return (currentBanner != null && currentBanner.getState() == BannerInterface.LOADED);
	}
	
	public static int bannerGetState()
	{
		// A missing banner counts as ERROR here and in bannerGetError.
		return currentBanner == null ? BannerInterface.ERROR : currentBanner.getState();
	}

	public static boolean bannerGetError()
	{
		return currentBanner == null || currentBanner.getState() == BannerInterface.ERROR;
	}
	
	public static boolean bannerGetShowed()
	{
		return currentBanner == null ? false : currentBanner.showed;
	}

    public static int getH() {
        // Returns pixel sizes from the current banner's own width and height rules, or 0 when
        // there is no banner.
        return currentBanner == null ? 0 : currentBanner.getBannerHeight();
    }

    public static int getW() {
        return currentBanner == null ? 0 : currentBanner.getBannerWidth();
    }

}
