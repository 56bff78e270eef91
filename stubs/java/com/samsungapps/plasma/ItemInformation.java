// Stand-in for a Samsung Apps in-app purchase (Plasma) record.
package com.samsungapps.plasma;

public class ItemInformation {
}
