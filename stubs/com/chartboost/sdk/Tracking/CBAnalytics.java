// Stand-in for the Chartboost ad SDK's purchase tracker (an ad network, not rebuilt): records each
// tracked purchase as "<product id> <price> <currency>".
package com.chartboost.sdk.Tracking;

import java.util.ArrayList;
import java.util.List;

public final class CBAnalytics {
	public static final List<String> trackedPurchases = new ArrayList<String>();

	public static void trackInAppGooglePlayPurchaseEvent(String title, String description, String price, String currency,
			String productId, String purchaseData, String purchaseSignature) {
		// Only records locally, whereas the Chartboost SDK reports the purchase to Chartboost.
		trackedPurchases.add(productId + " " + price + " " + currency);
	}
}
