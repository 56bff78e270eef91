/*
 * Runs Amazon in-app purchases and reports the outcome through a flag that the game polls. onStart
 * creates the MyObserver and registers it with PurchasingManager, so onStart must run before
 * inAppResponseOK, which reads that observer. requestInAppBilling prefixes the item id with the
 * bundle name and starts the purchase on the UI thread. The observer then writes the result, and
 * inAppResponseOK returns it once and resets it.
 */
package com.garvitec.seabirds.InAP;

import android.app.Activity;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.garvitec.seabirds.GameActivity;

public class InAppAmazon implements InAppInterface 
{
	public class MyObserver extends BasePurchasingObserver
	{
		/**
		 * -1 means no answer yet, 1 means the purchase went through or the item was already owned,
		 * and 0 covers every other status.
		 */
		public int responseOK = -1;
	    public MyObserver(Activity activity)
	    {
	        super(activity);
	    }

	    @Override
	    public void onPurchaseResponse(PurchaseResponse purchaseResponse)
	    {
	        if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL || purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED)
	        {
	            responseOK = 1;
	        }
	        else
	        {
	            responseOK = 0;
	        }
	    }

		@Override
		public void onItemDataResponse(ItemDataResponse arg0) 
		{
			
		}
	    
	}
	

	
	private static 	InAppAmazon 	instance;
	private         MyObserver      observer;
	private Activity		activity;
	private static String inAppId;
	public InAppAmazon(Activity _activity)
	{
		activity = _activity;
		instance = this;
	}

	public void init()
	{
		
	}

		
	public void onStart()
	{
		observer = new MyObserver(activity); 
		PurchasingManager.registerObserver(observer);
	}
	
	public void onStop()
	{
		
	}
	
	public void cancel()
	{
		
	}
	
	public void end()
	{
		
	}
	
	public int 	inAppResponseOK()
	{
	    // Read-and-reset, so a second poll after one answer returns -1.
	    int res = observer.responseOK;
	    observer.responseOK = -1;
	    return res;
	}
	
	public void requestInAppBilling(final String _inAppId)
	{
	    // For example, id "coins" becomes "<bundle name>.coins". The field is static, so the
	    // Runnable reads the latest value when it runs.
	    inAppId = GameActivity.getBundleName() + "." + _inAppId;
	    instance.activity.runOnUiThread(new Runnable() 
	    {
		    
		    public void run() 
		    {
		        PurchasingManager.initiatePurchaseRequest(inAppId);
		    }
		});

	}
}
