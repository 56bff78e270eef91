// Stand-in for the Amazon Appstore's purchasing service. There is no store here: every request is answered unpaid
// (FAILED) to the registered observer, unless a test's own call to answerNext sets the answer to the next request.
package com.amazon.inapp.purchasing;

import android.util.Log;

public class PurchasingManager {

	private static BasePurchasingObserver observer;
	private static PurchaseResponse.PurchaseRequestStatus next = PurchaseResponse.PurchaseRequestStatus.FAILED;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	public static void answerNext(PurchaseResponse.PurchaseRequestStatus status) {
		next = status;
	}

	public static String initiatePurchaseRequest(String sku) {
		Log.d("PurchasingManager", "initiatePurchaseRequest " + sku);
		PurchaseResponse response = new PurchaseResponse(next);
		next = PurchaseResponse.PurchaseRequestStatus.FAILED;
		observer.onPurchaseResponse(response);
		return sku;
	}
}
