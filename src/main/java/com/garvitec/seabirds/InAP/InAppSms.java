/*
 * Charges for items by sending a text message and reports whether sending worked through a static
 * flag that the game polls. requestInAppBilling splits the id into a phone number and a message
 * body. It registers a receiver for the "sent" broadcast and hands the message to SmsManager with
 * a PendingIntent that fires that broadcast. The receiver writes SMS_SUCCESSED or SMS_FAILED, and
 * inAppResponseOK returns the flag once and resets it to SMS_NONE.
 */
package com.garvitec.seabirds.InAP;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;

public class InAppSms implements InAppInterface
{
	final static int SMS_NONE = -1;
	final static int SMS_FAILED = 0;
	final static int SMS_SUCCESSED = 1;
	
	static int   smsOK = SMS_NONE;
	static String smsNum;
	static String smsText;
	static Activity activity;
	public InAppSms(Activity a)
	{
		activity = a;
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
	    int res = smsOK;
	    smsOK = -1;
	    return res;
	}
	public void requestInAppBilling(String _inAppId)
	{
	    // Cleared so that an answer left over from an earlier send is not read as the answer to
	    // this one.
	    smsOK = -1;
		// id format: "<number>}}<text>"
		int separator = _inAppId.indexOf("}}");
		smsNum = _inAppId.substring(0, separator);
		smsText = _inAppId.substring(separator+2, _inAppId.length());
		Log.e("TOWERS","TRY_TO_SEND_SMS");
		//---when the SMS has been sent---  
		 String SENT = "SMS_SENT"; 
        PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0, 
                new Intent(SENT), 0); 
         
		BroadcastReceiver sendReceiver = new BroadcastReceiver(){  
		        @Override  
		        public void onReceive(Context arg0, Intent arg1) {  
		                // Result codes not listed here leave smsOK at SMS_NONE.
		                switch (getResultCode())  
		                {  
		                        case Activity.RESULT_OK:  
		                                smsOK = SMS_SUCCESSED;
		                                break;  
		                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:  
		                        case SmsManager.RESULT_ERROR_RADIO_OFF:  
		                        case SmsManager.RESULT_ERROR_NULL_PDU:  
		                        case SmsManager.RESULT_ERROR_NO_SERVICE:  
	                                smsOK = SMS_FAILED;
	                                Log.e("TOWERS","SMS_FAIL");
	                                break;  
		                }  
		        }          
		};
        activity.registerReceiver(sendReceiver, new IntentFilter(SENT));            

    SmsManager sms = SmsManager.getDefault();
    sms.sendTextMessage(smsNum, null, smsText, sentPI, null);
	}
}
