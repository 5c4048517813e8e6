// Stand-in for Google Play's in-app billing service (a billing service, not rebuilt): a store with
// the products the caller adds. A purchase answers unpaid (cancelled) unless a test's own call
// makes the next one paid; a paid purchase is owned until consumed, and its purchase data is
// signed with the store's key.
package com.android.vending.billing;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingStore {
	public static final class Purchase {
		public String purchaseData;
		public String signature;

		Purchase(String purchaseData, String signature) {
			this.purchaseData = purchaseData;
			this.signature = signature;
		}
	}

	public static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	private static final Map<String, String> s_products = new HashMap<String, String>();
	private static final List<Purchase> s_owned = new ArrayList<Purchase>();
	private static final KeyPair s_keys;
	private static boolean s_nextPurchasePaid = false;
	private static int s_orders = 0;

	static {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			s_keys = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void addProduct(String sku, String title, String description, long priceMicros, String currencyCode, String price) {
		try {
			s_products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
					.put("description", description).put("price", price).put("price_amount_micros", priceMicros)
					.put("price_currency_code", currencyCode).toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The player pays for the next purchase. Only a test calls this.
	 */
	public static void payNextPurchase() {
		s_nextPurchasePaid = true;
	}

	public static PublicKey getPublicKey() {
		return s_keys.getPublic();
	}

	public static String getSkuDetails(String sku) {
		return s_products.get(sku);
	}

	/**
	 * The paid purchase, now owned; null when the player did not pay.
	 */
	public static Purchase buy(String sku) {
		if (!s_products.containsKey(sku) || !s_nextPurchasePaid) {
			return null;
		}
		s_nextPurchasePaid = false;
		try {
			String data = new JSONObject().put("orderId", "GPA." + (++s_orders)).put("packageName", "com.alsatec.dev.sonicdash.plugin")
					.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("purchaseToken", UUID.randomUUID().toString()).toString();
			Signature signer = Signature.getInstance(SIGNATURE_ALGORITHM);
			signer.initSign(s_keys.getPrivate());
			signer.update(data.getBytes(StandardCharsets.UTF_8));
			Purchase purchase = new Purchase(data, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
			s_owned.add(purchase);
			return purchase;
		} catch (JSONException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * What the player owns and has not consumed.
	 */
	public static List<Purchase> getPurchases() {
		return s_owned;
	}

	public static boolean consume(String purchaseToken) {
		return s_owned.removeIf(p -> p.purchaseData.contains("\"purchaseToken\":\"" + purchaseToken + "\""));
	}
}
