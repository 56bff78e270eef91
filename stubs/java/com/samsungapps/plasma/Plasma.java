// Stand-in for Samsung Apps in-app purchase (Plasma). There is no store here: every purchase finishes unpaid with an
// error code, unless a test's own call to answerNext sets the status code of the next one (0 paid, 100 unknown).
package com.samsungapps.plasma;

import android.app.Activity;
import android.util.Log;

public class Plasma {

	private static final int STATUS_ERROR = 1;
	private static int next = STATUS_ERROR;

	private PlasmaListener listener;

	public Plasma(String itemGroupId, Activity activity) {
	}

	public void setPlasmaListener(PlasmaListener plasmaListener) {
		listener = plasmaListener;
	}

	public static void answerNext(int statusCode) {
		next = statusCode;
	}

	public void requestPurchaseItem(int transactionId, String itemId) {
		Log.d("Plasma", "requestPurchaseItem " + itemId);
		int statusCode = next;
		next = STATUS_ERROR;
		listener.onPurchaseItemFinished(transactionId, statusCode, statusCode == 0 ? new PurchasedItemInformation() : null);
	}
}
