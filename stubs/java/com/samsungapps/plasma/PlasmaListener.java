// Stand-in for the Samsung Apps in-app purchase (Plasma) listener.
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface PlasmaListener {

	void onItemInformationListReceived(int transactionId, int statusCode, ArrayList<ItemInformation> items);

	void onPurchaseItemInitialized(int transactionId, int statusCode, PurchaseTicket ticket);

	void onPurchaseItemFinished(int transactionId, int statusCode, PurchasedItemInformation item);

	void onPurchasedItemInformationListReceived(int transactionId, int statusCode, ArrayList<PurchasedItemInformation> items);
}
