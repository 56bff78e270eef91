/*
 * Drives Chartboost interstitials through the shared BannerInterface contract. get creates one
 * instance, and its init calls getBannerView. That call starts the static Chartboost session but
 * returns no view, so nothing is added to the layout. The delegate lets the SDK cache an ad,
 * allows it on screen only while showed is true, and caches a new ad after each dismissal.
 * onStart, onStop and onBackPressed pass activity events to the session, so getBannerView must
 * have run first, because _cb stays null until then.
 */
package com.garvitec.seabirds.banner;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.garvitec.seabirds.GameActivity;
import com.garvitec.seabirds.TowersLib;

public class BannerChartBoost extends BannerInterface{

	@Override
	protected int getBannerWidth()
	{
	    // The big size is a fixed 728 pixels; the small one scales 320 dp, giving 640 at density
	    // 2.
	    return activity.isScreenForBigBanner() ? 728 : (int) (320 * GameActivity.metrics.density);
	}

	@Override
	protected int getBannerHeight()
	{
	    // Same rule as the width: a fixed 90, or 50 dp scaled, giving 100 at density 2.
	    return activity.isScreenForBigBanner() ? 90 : (int) (50 * GameActivity.metrics.density);
	}
	
	BannerChartBoost(RelativeLayout layout, GameActivity activity)
	{
	    // init then moves state to LOADING through getBannerView.
	    state = NOT_LOAD;
	    init(layout, activity);
	}
	
	public static BannerInterface get(RelativeLayout layout, GameActivity activity)
	{
	    // instance is the static field in BannerInterface, which every subclass shares.
	    if(instance == null)
	          instance = new BannerChartBoost(layout, activity);
	    
	    return instance;
	}
	
	public static void onStart()
	{
	    _cb.onStart(activity);
	}
	public static void onStop()
	{
	    _cb.onStop(activity);
	}
	
	public static boolean onBackPressed()
	{
	    return _cb.onBackPressed();
	}
  /**
   * Static so that the static lifecycle methods can reach the session without an instance.
   */
  static Chartboost _cb = null;

	@Override
	protected View getBannerView(Activity activity)
	{
	    _cb = Chartboost.sharedChartboost();
	    _cb.onCreate(activity, "YOUR_CHARTBOOST_APP_ID","YOUR_CHARTBOOST_APP_SIGNATURE", chartBoostDelegate);
	      state = BannerInterface.LOADING;
		return null;
		
	}
		
	
	private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate()
	{
	    @Override
	    public boolean shouldRequestInterstitial(String location) 
	    {
	        return true;
	    }
	 
	    @Override
        public boolean shouldDisplayInterstitial(String location) 
        {
            // show sets showed before it asks for the ad, and hide clears it, so the SDK is
            // refused any display attempt made after hide.
            return showed;
        }

	    @Override
	    public void didCacheInterstitial (String location) 
	    {
	        state = BannerInterface.LOADED;
	    }
	
	    @Override
	    public void didDismissInterstitial(String location) 
	    {
	        state = BannerInterface.LOADING;
	        // The next ad is cached straight away so that a later show can display it.
	        _cb.cacheInterstitial(location);
	    }
	    
	    @Override
	    public void didCloseInterstitial(String location) 
	    {
	        TowersLib.chartboostClose();
	    }
	    
	    @Override
	    public void didClickInterstitial(String location) 
	    {
	        TowersLib.chartboostClick();
	    }
	    
	    @Override
		public boolean shouldRequestMoreApps() 
		{
		    return true;
		}
	
		@Override
		public boolean shouldDisplayMoreApps() 
		{
		    return true;
		}
		@Override
        public void didShowInterstitial(String location) 
        {
            
        }

		@Override
	    public boolean shouldRequestInterstitialsInFirstSession()
	    {
	    return true;
	    }

	    @Override
	    public void didCacheMoreApps()  
	    {
	    }
	    
	    @Override
	    public void didDismissMoreApps() 
	    {
	    }

	    @Override
	    public void didCloseMoreApps()
	    {
	    }

	    @Override
	    public void didClickMoreApps() 
	    {
	    }

	    @Override
	    public void didShowMoreApps() 
	    {
	    }
	    
	    @Override
	    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) 
	    {
	        
	    }
	    
	    @Override
	    public void didFailToLoadMoreApps(CBError.CBImpressionError error) 
	    {
	        
	    }
	    
	    @Override
	    public void didFailToRecordClick(String location, CBError.CBClickError error) 
	    {
	        
	    }
	    @Override
	    public boolean shouldDisplayLoadingViewForMoreApps() 
	    {
	        return true;
	    }
	    
	    @Override
	    public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation confirmation) 
	    {
	        // No age gate: clicks are never paused for confirmation
	        return false;
	    }
	};

	@Override
	public void update()
	{

	}
	

	protected void refresh()
	{

	}

	@Override
	public int getState() 
	{
	    // Once getBannerView has run, _cb is non-null, so this returns LOADED whatever the cache
	    // callbacks last wrote.
	    if (_cb != null)
	      state = BannerInterface.LOADED;
	    
	    return state;
	}
	public void show()
	{
	    // Does nothing before the session exists or while state is not LOADED.
	    if (_cb != null && state == BannerInterface.LOADED)
	    {
	      showed = true;
	      _cb.showInterstitial();
	    }
	}

	public void hide()
	{
	    // Only clears the flag that shouldDisplayInterstitial returns; no view is removed.
	    showed = false;
	}
}
