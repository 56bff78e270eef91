/*
 * Runs one-item purchases through Google Play Billing and reduces every outcome to one code that
 * the game polls. init builds the client with this object as its purchase listener, onStart
 * connects it and end disconnects it. requestInAppBilling first queries the item's details, then
 * opens the purchase screen. The store's answer arrives in onPurchasesUpdated, which sets the code
 * and acknowledges unacknowledged purchases.
 */
package com.garvitec.seabirds.InAP;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.List;

public class InAppGooglePlay implements InAppInterface, PurchasesUpdatedListener
{
	private Activity activity;
	private BillingClient billingClient;
	/**
	 * -1 means no answer yet, 0 failed and 1 paid; billing callbacks write it and inAppResponseOK
	 * reads it.
	 */
	private int responseOK = -1;

	public InAppGooglePlay(Activity _activity)
	{
		activity = _activity;
	}

	public void init()
	{
		// Must run before onStart, requestInAppBilling and end, since they all use billingClient.
		billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
	}

	public void onStart()
	{
		billingClient.startConnection(new BillingClientStateListener()
		{
			public void onBillingSetupFinished(BillingResult billingResult)
			{
				Log.d("TOWERS", "BILLING_SETUP " + billingResult.getResponseCode());
			}

			public void onBillingServiceDisconnected()
			{

			}
		});
	}

	public void onStop()
	{

	}

	public void cancel()
	{

	}

	public void end()
	{
		billingClient.endConnection();
	}

	public int inAppResponseOK()
	{
		// Hands the answer out once: a second call straight after returns -1.
		int res = responseOK;
		responseOK = -1;
		return res;
	}

	public void requestInAppBilling(final String _inAppId)
	{
		SkuDetailsParams params = SkuDetailsParams.newBuilder()
				.setSkusList(Arrays.asList(_inAppId))
				.setType(BillingClient.SkuType.INAPP)
				.build();

		billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener()
		{
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails)
			{
				// A failed query or an unknown item ends as 0, and no purchase screen opens.
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
						|| skuDetails == null || skuDetails.isEmpty())
				{
					responseOK = 0;
					return;
				}

				final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build();
				// The purchase screen is launched from a Runnable posted to the activity's UI
				// thread, not from the query callback.
				activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						billingClient.launchBillingFlow(activity, flowParams);
					}
				});
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		int code = billingResult.getResponseCode();
		// ITEM_ALREADY_OWNED counts as paid, so an owned item unlocks again; every other non-OK
		// code, a cancel included, gives 0.
		if (code != BillingClient.BillingResponseCode.OK && code != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
		{
			responseOK = 0;
			return;
		}

		responseOK = 1;
		// With no purchase list the answer still stays 1; only the listed purchases get
		// acknowledged.
		if (purchases == null)
			return;

		for (Purchase purchase : purchases)
		{
			if (!purchase.isAcknowledged())
			{
				AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken())
						.build();
				billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener()
				{
					public void onAcknowledgePurchaseResponse(BillingResult billingResult)
					{

					}
				});
			}
		}
	}
}
