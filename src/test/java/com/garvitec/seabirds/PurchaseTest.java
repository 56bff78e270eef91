/*
 * Checks each billing backend against its store library, one build type per test: 0 Google Play, 2
 * Amazon, 3 SMS and 5 Samsung. Each test asks for an item and runs the main looper so the answer
 * arrives. It then reads inAppResponseOK, which hands the answer out once and resets it to -1.
 */
package com.garvitec.seabirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;

import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garvitec.seabirds.InAP.InAppInterface;
import com.garvitec.seabirds.InAP.InAppManager;
import com.samsungapps.plasma.Plasma;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;

public class PurchaseTest extends GameTest {

	private static BillingResult result(int code) {
		return BillingResult.newBuilder().setResponseCode(code).build();
	}

	@Test
	public void googlePlayEndsUnpaidWithoutAStore() throws JSONException {
		start(0);
		InAppInterface backend = InAppManager.get();
		// Under Robolectric, setup reports BILLING_UNAVAILABLE, so the item query fails and the
		// answer is 0.
		assertTrue(logged("TOWERS").contains("BILLING_SETUP " + BillingResponseCode.BILLING_UNAVAILABLE));

		backend.requestInAppBilling("full_version");
		idle();
		assertEquals(0, backend.inAppResponseOK());
		assertEquals(-1, backend.inAppResponseOK());

		// A purchase is built from its JSON so onPurchasesUpdated can be called directly. OK and
		// ITEM_ALREADY_OWNED both read as paid, and USER_CANCELED reads as failed.
		Purchase paid = new Purchase("{\"productId\":\"full_version\",\"purchaseToken\":\"token\"}", "signature");
		((PurchasesUpdatedListener) backend).onPurchasesUpdated(result(BillingResponseCode.OK), List.of(paid));
		assertEquals(1, backend.inAppResponseOK());
		((PurchasesUpdatedListener) backend).onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
		assertEquals(1, backend.inAppResponseOK());
		((PurchasesUpdatedListener) backend).onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
		assertEquals(0, backend.inAppResponseOK());
	}

	@Test
	public void amazonAsksForThePackagesItem() {
		start(2);
		InAppInterface backend = InAppManager.get();

		backend.requestInAppBilling("full_version");
		idle();
		// The Amazon backend prefixes the item id with the package name.
		assertEquals(List.of("initiatePurchaseRequest com.garvitec.seabirdsfree.full_version"), logged("PurchasingManager"));
		// With no answer prepared the purchase fails. answerNext sets the status of the next
		// request, and SUCCESSFUL and ALREADY_ENTITLED both give 1.
		assertEquals(0, backend.inAppResponseOK());
		assertEquals(-1, backend.inAppResponseOK());

		for (PurchaseRequestStatus paid : new PurchaseRequestStatus[] {PurchaseRequestStatus.SUCCESSFUL,
				PurchaseRequestStatus.ALREADY_ENTITLED}) {
			PurchasingManager.answerNext(paid);
			backend.requestInAppBilling("full_version");
			idle();
			assertEquals(1, backend.inAppResponseOK());
		}
	}

	@Test
	public void smsSendsTheCodeAndHearsTheResult() {
		start(3);
		InAppInterface backend = InAppManager.get();

		// The id splits at "}}", so "1234}}CODE" sends CODE to 1234. The answer stays -1 until the
		// SMS_SENT broadcast arrives.
		backend.requestInAppBilling("1234}}CODE");
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1234", sms.getDestinationAddress());
		assertEquals("CODE", sms.getText());
		assertEquals(-1, backend.inAppResponseOK());

		// RESULT_OK in SMS_SENT gives 1, and an error result, here radio off, gives 0.
		activity.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		idle();
		assertEquals(1, backend.inAppResponseOK());

		backend.requestInAppBilling("1234}}CODE");
		activity.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, SmsManager.RESULT_ERROR_RADIO_OFF, null, null);
		idle();
		assertEquals(0, backend.inAppResponseOK());
	}

	@Test
	public void samsungMapsItemsAndCodes() {
		start(5);
		InAppInterface backend = InAppManager.get();

		// With no answer prepared, the Samsung request gives 0.
		backend.requestInAppBilling("full_version");
		idle();
		assertEquals(0, backend.inAppResponseOK());

		// answerNext sets the store's code for the next request: code 0 reads back as 1 and code
		// 100 as 2.
		Plasma.answerNext(0);
		backend.requestInAppBilling("pack_unlock_all");
		idle();
		assertEquals(1, backend.inAppResponseOK());

		Plasma.answerNext(100);
		backend.requestInAppBilling("full_version");
		idle();
		assertEquals(2, backend.inAppResponseOK());
		// Each item name maps to one fixed Samsung item id, the same for both full_version
		// requests.
		assertEquals(List.of("requestPurchaseItem 000000063815", "requestPurchaseItem 000000063818",
				"requestPurchaseItem 000000063815"), logged("Plasma"));
	}
}
