/*
 * Shows one InMobi banner over the activity's root view, with all of its state in static fields.
 * Init destroys any earlier banner, initializes the SDK, then sizes, creates and starts loading a
 * new banner. Show and Hide then add or remove it on the UI thread, and __Shown keeps them paired
 * so the view is added at most once. All three methods are synchronized on the class, so calls
 * from different threads cannot interleave their updates to the shared fields.
 */
package com.garvitec.seabirds.banner;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

public class INMOBI 
{
	private static Activity __Actv = null;
	private static IMBanner __Banner = null;
	private static int __Width, __Height;
	private static boolean __Shown = false;
	public static final int POS_TOP_CENTER = 1;
	public static final int POS_BOTTOM_CENTER = 2;
	
	public static synchronized void Init(Activity actv)
	{
        __Actv = actv;
		// A null activity still clears __Actv, which makes Show and Hide do nothing but leaves any
		// banner already created in place.
		if (actv != null)
		{
			try
			{
				if (__Banner != null)
			    {
					// Hide runs first so that a visible old banner leaves the screen before it is
					// destroyed.
					Hide();
					__Banner.destroyDrawingCache();
					__Banner.destroy();
					__Banner = null;
			    }
                InMobi.initialize(actv, "YOUR_INMOBI_APP_ID");
			    
			    float scale = __Actv.getResources().getDisplayMetrics().density;
			    // Converts 320x50 dp to pixels, rounding to nearest. At density 1.5, 320*1.5+0.5 =
			    // 480.5 gives 480, and 50*1.5+0.5 = 75.5 gives 75.
			    __Width = (int) (320 * scale + 0.5f);
			    __Height = (int) (50 * scale + 0.5f);
			    
                __Banner = new IMBanner(__Actv, "YOUR_INMOBI_APP_ID", 15);
                __Banner.setLayoutParams(new RelativeLayout.LayoutParams(__Width, __Height));
				
			    // The listener only logs, so a successful or failed load changes neither __Shown
			    // nor any other field.
			    __Banner.setIMBannerListener(new IMBannerListener() 
			    {
					@Override
					public void onShowBannerScreen(IMBanner ad) {
						Log.d("INMOBI", "onShowBannerScreen");
					}
					
					@Override
					public void onLeaveApplication(IMBanner ad) {
						Log.d("INMOBI", "onLeaveApplication");
					}
					
					@Override
					public void onDismissBannerScreen(IMBanner ad) {
						Log.d("INMOBI", "onDismissBannerScreen");
					}
					
					@Override
					public void onBannerRequestSucceeded(IMBanner ad) {
						Log.d("INMOBI", "onBannerRequestSucceeded");
					}
					
					@Override
					public void onBannerRequestFailed(IMBanner ad, IMErrorCode arg1) {
						Log.e("INMOBI", "onBannerRequestFailed");
					}
					
					@Override
					public void onBannerInteraction(IMBanner ad, Map<String, String> params) {
						Log.d("INMOBI", "onBannerInteraction");
					}
				});
				
				__Banner.loadBanner();
			}
			catch (Exception e)
			{
				// Any failure discards the partly built banner, so Show and Hide do nothing until
				// a later Init succeeds.
				if (__Banner != null)
				{
                    __Banner.destroy();
                    __Banner = null;
				}
			}
		}
	}
	
	public static synchronized void Show(final int position)
	{
		if (!__Shown && __Banner != null && __Actv != null)
		{
			// Set before the Runnable runs, so a second Show made in the meantime cannot add the
			// view twice.
			__Shown = true;
			
			__Actv.runOnUiThread(new Runnable() 
			{
			    public void run() 
			    {
				    ViewGroup pView = (ViewGroup)__Actv.findViewById(android.R.id.content).getRootView();
				    
				    switch(position)
				    {
				    case POS_TOP_CENTER:
				    	// setX and setY exist only from Honeycomb on, so older versions place the
				    	// banner with RelativeLayout margins instead.
				    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
						{
			                RelativeLayout.LayoutParams txP = new RelativeLayout.LayoutParams(__Width, __Height);
			                // Centers the banner horizontally: a root width of 1080 and a banner
			                // of 480 give a left margin of 300.
			                txP.leftMargin = (pView.getWidth() - __Width) / 2;
			                txP.topMargin = 0;
			                __Banner.setLayoutParams(txP);
			                
			    		    pView.addView(__Banner, txP);
						}
				    	else
				    	{
				    		__Banner.setY(0);
				    		__Banner.setX((pView.getWidth() - __Width) / 2);
				    		pView.addView(__Banner);
				    	}
				    	break;
					case POS_BOTTOM_CENTER:
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
						{
			                RelativeLayout.LayoutParams txP = new RelativeLayout.LayoutParams(__Width, __Height);
			                txP.leftMargin = (pView.getWidth() - __Width) / 2;
			                // Lines the banner's bottom edge up with the bottom of the root view.
			                txP.topMargin = pView.getHeight() - __Height;
			                __Banner.setLayoutParams(txP);
			                
			    		    pView.addView(__Banner, txP);
						}
				    	else
				    	{
				    		__Banner.setY(pView.getHeight() - __Height);
				    		__Banner.setX((pView.getWidth() - __Width) / 2);
				    		pView.addView(__Banner);
				    	}
				    	break;
					default:
			    		// Any other position adds the banner without setting where it sits.
			    		pView.addView(__Banner);
					    break;
				    }
			    }
			});
		}
	}
	
	public static synchronized void Hide()
	{
		if (__Shown && __Banner != null && __Actv != null)
		{
			__Actv.runOnUiThread(new Runnable() 
			{
			    @Override
			    public void run() 
			    {
				    ViewGroup pView = (ViewGroup)__Actv.findViewById(android.R.id.content).getRootView();
				    // The removal runs later on the UI thread, but __Shown is cleared at once, so
				    // a following Show can queue a new add.
				    pView.removeView(__Banner);
			    }
			});	
			__Shown = false;
		}
	}

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private INMOBI() {}
}
