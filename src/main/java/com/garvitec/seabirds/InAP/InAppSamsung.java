/*
 * Buys items through the Samsung Plasma library and reports the result through a static flag that
 * the game polls. The constructor creates the Plasma client and registers this object as its
 * listener. requestInAppBilling maps the game's item id to a store item number and asks Plasma for
 * the purchase on the UI thread. The Plasma callbacks turn the operation code into responseOK,
 * which inAppResponseOK returns once and then resets to -1.
 */
package com.garvitec.seabirds.InAP;

import android.app.Activity;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;

public class InAppSamsung  implements PlasmaListener, InAppInterface   
{

	
	private final String  SAMSUNG_ITEM_GROUP_ID = "YOUR_SAMSUNG_ITEM_GROUP_ID";
	private final static String SAMSUNG_APP_ONLYONE_ITEM = "000000063815";

    Plasma plasma;

    private 	Activity		activity;
    private static 	InAppSamsung 	instance;
    private int transactionID = 0;
    private static String inAppId;
    /**
     * -1 means no result, 1 means success (code 0), 0 means failure (any other code) and 2 means
     * code 100.
     */
    private static int responseOK  = -1;
    
    public InAppSamsung(Activity _activity)
	{
    	activity = _activity;
    	instance = this;
    	plasma = new Plasma(SAMSUNG_ITEM_GROUP_ID, activity);
        plasma.setPlasmaListener(this);
    	init();
	}
    
	public void init()
	{
		
	}
	
	public void onStart()
	{
		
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
	    int res = responseOK;
	    responseOK = -1;
	    return res;
	}
	
	public void requestInAppBilling(final String _inAppId)
	{
	    // "full_version" must match exactly, while any id that contains "unlock_all" picks the
	    // second item.
	    if (_inAppId.equals("full_version"))
	        inAppId = SAMSUNG_APP_ONLYONE_ITEM;
	    else if (_inAppId.contains("unlock_all"))
	        inAppId = "000000063818";
	    
	    instance.activity.runOnUiThread(new Runnable() 
	    {
		    
		    public void run() 
		    {
		        // transactionID is always 0 here.
		        plasma.requestPurchaseItem(transactionID, inAppId);
		    }
		});

		
	}


	@Override
	public void onItemInformationListReceived(int arg0, int arg1,
			ArrayList<ItemInformation> arg2) {
		
	}

	@Override
	public void onPurchaseItemFinished(int Txid, int Opc, PurchasedItemInformation arg2) {
        // Code 100 is tested first because it is non-zero and would otherwise count as a failure.
        if (Opc == 100)
            responseOK = 2;
		else if (Opc != 0 ) {
		    responseOK = 0;
		} else {
		    responseOK = 1;
		}
	}

	@Override
	public void onPurchaseItemInitialized(int Txid, int Opc, PurchaseTicket arg2) {
            // A zero code leaves responseOK unchanged here, so only onPurchaseItemFinished can
            // report success.
            if (Opc == 100) {
			// do work for unknown result here
            responseOK = 2;
		} else if (Opc != 0) {
			// handle error here
            responseOK = 0;
		}
	}

	@Override
	public void onPurchasedItemInformationListReceived(int i, int i2,
			ArrayList<PurchasedItemInformation> arg2) {
		
	}

}
