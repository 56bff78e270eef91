// Stand-in for the Amazon in-app purchasing SDK's observer, which PurchasingManager answers.
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {

	public BasePurchasingObserver(Context context) {
	}

	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
	}

	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
	}
}
