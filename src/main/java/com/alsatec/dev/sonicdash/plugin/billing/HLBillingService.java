/*
 * Product info requests return Pending at first and fill a cache on a later turn of the main
 * looper; after that the same call returns Available or Unavailable. Purchases, restores and
 * inventory syncs all end as Transaction records in a list the caller reads through update and
 * GetTransactions. Paid purchases first pass through a receipt queue that waits for
 * InitReceiptVerification. They are then checked by ReceiptServer, logged to analytics and
 * consumed.
 */
package com.alsatec.dev.sonicdash.plugin.billing;

import android.os.Handler;
import android.os.Looper;

import com.alsatec.dev.sonicdash.plugin.ApplicationLifecycle;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLAnalytics;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.alsatec.dev.sonicdash.plugin.playutils.SkuDetails;
import com.android.vending.billing.BillingStore;
import com.receiptserver.ReceiptServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Google Play billing for the game. Product info is asked of the store and cached; a paid
 * purchase's receipt is queued, verified by the receipt server and then consumed. Results wait
 * in the transaction list until Unity pops them.
 */
public final class HLBillingService {
	// Ordinals reach Unity: keep the order of each enum.
	public enum ProductStateCode { Available, Pending, Unavailable }

	public enum ErrorCode { None, Cancelled, VerificationFailed }

	public enum ContentSource { Restore, Purchase, Refund }

	public static final class Transaction {
		public boolean success;
		public String productID;
		public String transactionID;
		public ErrorCode errorCode;
		public ContentSource contentSource;
		public int quantity = 1;
		/**
		 * Empty except on a verified purchase. There it holds what ReceiptServer.verify returned,
		 * or an empty string when verification is off.
		 */
		public String verificationKey;

		Transaction(boolean success, String productID, String transactionID, ErrorCode errorCode, ContentSource contentSource, String verificationKey) {
			this.success = success;
			this.productID = productID;
			this.transactionID = transactionID;
			this.errorCode = errorCode;
			this.contentSource = contentSource;
			this.verificationKey = verificationKey;
		}
	}

	/**
	 * Static, so it applies to every instance. It is read when each receipt is processed, not when
	 * the receipt was queued.
	 */
	private static boolean s_verificationEnabled = true;

	// A null value means the store answered that it does not hold the product.
	private final Map<String, SkuDetails> m_productInfo = new HashMap<String, SkuDetails>();
	/**
	 * Ids whose store lookup is posted but has not run yet; it keeps the number of posts to one
	 * per id.
	 */
	private final Set<String> m_productInfoPending = new HashSet<String>();
	private final List<Transaction> m_transactions = new ArrayList<Transaction>();
	private final List<BillingStore.Purchase> m_receiptQueue = new ArrayList<BillingStore.Purchase>();
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	/**
	 * Until InitReceiptVerification sets this, ProcessPurchaseReceiptQueue leaves every receipt in
	 * the queue.
	 */
	private boolean m_receiptVerificationReady = false;
	private String m_rawMetrics = "";

	public static void EnableVerification(boolean enable) {
		s_verificationEnabled = enable;
	}

	public void setRawMetricsString(String rawMetrics) {
		m_rawMetrics = rawMetrics;
	}

	/**
	 * Receipts queued before this wait in the queue.
	 */
	public void InitReceiptVerification(boolean debug) {
		SLGlobal.DebugLog(DebugLogType.Log_General, "InitReceiptVerification debug=" + debug);
		m_receiptVerificationReady = true;
	}

	/**
	 * The number of transactions waiting in the list, not the number added since the last call.
	 */
	public int update() {
		return m_transactions.size();
	}

	/**
	 * Hands out the live list, so entries the caller removes are gone here too; nothing in this
	 * class removes them.
	 */
	public List<Transaction> GetTransactions() {
		return m_transactions;
	}

	public ProductStateCode RequestProductInfo(final String id) {
		// A cached null still counts as answered. containsKey, not get, tells a product the store
		// lacks (Unavailable) from one never asked about.
		if (m_productInfo.containsKey(id)) {
			return (m_productInfo.get(id) != null) ? ProductStateCode.Available : ProductStateCode.Unavailable;
		}
		// add returns false for an id already pending, so repeated calls before the lookup runs
		// post only one Runnable.
		if (m_productInfoPending.add(id)) {
			// The store answers later, never on the caller's frame.
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					// If ResetProductInfo cleared the pending set before this ran, remove returns
					// false and the old answer is dropped rather than cached.
					if (m_productInfoPending.remove(id)) {
						m_productInfo.put(id, storeDetails(id));
					}
				}
			});
		}
		// A first call for "coins" posts a lookup and returns Pending. Once the main looper has
		// run it, the next call returns Available if the store gave JSON for "coins", or
		// Unavailable if it did not.
		return ProductStateCode.Pending;
	}

	public SkuDetails GetSKUDetails(String id) {
		return m_productInfo.get(id);
	}

	public void ResetProductInfo() {
		m_productInfo.clear();
		m_productInfoPending.clear();
	}

	/**
	 * False for a product the store does not hold. Otherwise the store's purchase screen opens;
	 * a cancelled purchase becomes a failed transaction, a paid one a queued receipt.
	 */
	public boolean RequestPurchase(String id) {
		// The store is asked directly, not the cache, so this works even if RequestProductInfo was
		// never called.
		if (storeDetails(id) == null) {
			return false;
		}
		// Marks the stop caused by the store's purchase screen, so the analytics session survives
		// it.
		ApplicationLifecycle.RegisterActivityLaunch();
		BillingStore.Purchase purchase = BillingStore.buy(id);
		if (purchase == null) {
			SLGlobal.DebugLog(DebugLogType.Log_General, "Purchase cancelled: " + id);
			m_transactions.add(new Transaction(false, id, "", ErrorCode.Cancelled, ContentSource.Purchase, ""));
		} else {
			m_receiptQueue.add(purchase);
			ProcessPurchaseReceiptQueue();
		}
		return true;
	}

	public void RestoreTransactions() {
		for (BillingStore.Purchase purchase : BillingStore.getPurchases()) {
			JSONObject data = parse(purchase.purchaseData);
			if (data.has("productId")) {
				// Restored purchases are not verified or consumed, and their verification key is
				// empty.
				m_transactions.add(new Transaction(true, data.optString("productId"), data.optString("orderId"), ErrorCode.None, ContentSource.Restore, ""));
			}
		}
	}

	/**
	 * Owned purchases that were never consumed go through the receipt queue again.
	 */
	public void RequestInventorySync() {
		for (BillingStore.Purchase purchase : BillingStore.getPurchases()) {
			if (!m_receiptQueue.contains(purchase)) {
				m_receiptQueue.add(purchase);
			}
		}
		ProcessPurchaseReceiptQueue();
	}

	public void ProcessPurchaseReceiptQueue() {
		if (!m_receiptVerificationReady) {
			SLGlobal.DebugLog(DebugLogType.Log_General, "Receipt verification not started, " + m_receiptQueue.size() + " receipts wait");
			return;
		}
		while (!m_receiptQueue.isEmpty()) {
			BillingStore.Purchase purchase = m_receiptQueue.remove(0);
			JSONObject data = parse(purchase.purchaseData);
			String productId = data.optString("productId");
			String orderId = data.optString("orderId");
			String verificationKey = s_verificationEnabled ? ReceiptServer.verify(purchase.purchaseData, purchase.signature, m_rawMetrics) : "";
			SkuDetails details = storeDetails(productId);
			// A receipt is refused when ReceiptServer returns null or the store gives no details
			// for its product. With verification off the key is an empty string, not null, so only
			// the product check applies. A refused receipt is not consumed.
			if (verificationKey == null || details == null) {
				SLGlobal.DebugLog(DebugLogType.Log_General, "Receipt refused: " + orderId);
				m_transactions.add(new Transaction(false, productId, orderId, ErrorCode.VerificationFailed, ContentSource.Purchase, ""));
				continue;
			}
			SLAnalytics.AnalyticsLogPurchase(details, purchase.purchaseData, purchase.signature, orderId, verificationKey);
			// Only receipts that passed get consumed, after their analytics log; refused ones stay
			// unconsumed, so RequestInventorySync can queue them again.
			BillingStore.consume(data.optString("purchaseToken"));
			m_transactions.add(new Transaction(true, productId, orderId, ErrorCode.None, ContentSource.Purchase, verificationKey));
		}
	}

	private static SkuDetails storeDetails(String id) {
		String json = BillingStore.getSkuDetails(id);
		try {
			// A null answer means the store has no such product. JSON without productId makes
			// SkuDetails throw, and that is treated the same way.
			return (json != null) ? new SkuDetails(json) : null;
		} catch (JSONException e) {
			SLGlobal.DebugLog(DebugLogType.Log_General, "Bad product info for " + id + ": " + e.getMessage());
			return null;
		}
	}

	// Unreadable purchase data gives an empty object, which names no product.
	private static JSONObject parse(String purchaseData) {
		try {
			return new JSONObject(purchaseData);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
