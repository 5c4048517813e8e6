// Stand-in for the game's receipt-verification server (a game server, not rebuilt): checks a
// receipt's signature against the store's public key and answers a new verification key, or null
// for a receipt whose data or signature does not match. Keeps the metrics string of each request.
package com.receiptserver;

import android.util.Base64;

import com.android.vending.billing.BillingStore;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ReceiptServer {
	public static final List<String> receivedMetrics = new ArrayList<String>();

	public static String verify(String purchaseData, String signature, String rawMetrics) {
		receivedMetrics.add(rawMetrics);
		try {
			Signature verifier = Signature.getInstance(BillingStore.SIGNATURE_ALGORITHM);
			verifier.initVerify(BillingStore.getPublicKey());
			verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
			if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return UUID.randomUUID().toString();
			}
		} catch (Exception e) {
			// an unreadable signature is refused like a wrong one
		}
		return null;
	}
}
