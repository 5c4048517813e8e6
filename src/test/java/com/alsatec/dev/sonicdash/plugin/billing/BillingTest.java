/*
 * Walks SLStoreInterface over BillingStore with receipt verification switched on in setUp. The
 * tests cover product lookups, a cancelled purchase, a paid purchase that is verified, logged and
 * consumed, receipts that fail verification, restore and inventory refresh. Transactions come back
 * through a queue: StoreUpdate returns how many are waiting, StoreTransactionPop removes one,
 * returning 1 for success and 0 for a failure or an empty queue, and the StoreTransaction getters
 * then describe the one just popped.
 */
package com.alsatec.dev.sonicdash.plugin.billing;

import com.alsatec.dev.sonicdash.plugin.Game;
import com.alsatec.dev.sonicdash.plugin.SLAnalytics;
import com.android.vending.billing.BillingStore;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.receiptserver.ReceiptServer;
import com.sega.hlsdk.metrics.Metrics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * This is the ContentSource ordinal that a normal purchase shows as its transaction type.
	 */
	private static final int PURCHASE = HLBillingService.ContentSource.Purchase.ordinal();

	@Before
	public void setUp() {
		BillingStore.addProduct("rings_100", "100 Rings", "A bag of rings", 990000, "USD", "$0.99");
		BillingStore.getPurchases().clear();
		Game.start();
		SLStoreInterface.SetReceiptVerification(true, true, true);
	}

	/**
	 * The pop's result and the popped transaction as "product error type quantity".
	 */
	private static String pop() {
		// The pop must run first because the getters read the transaction it removed; string
		// concatenation evaluates left to right, which guarantees that order.
		return SLStoreInterface.StoreTransactionPop() + " " + SLStoreInterface.StoreTransactionProductID() + " "
				+ SLStoreInterface.StoreTransactionError() + " " + SLStoreInterface.StoreTransactionType() + " "
				+ SLStoreInterface.StoreTransactionQuantity();
	}

	/**
	 * Throws on an empty list, which fails the test when nothing was recorded.
	 */
	private static String last(List<String> list) {
		return list.get(list.size() - 1);
	}

	@Test
	public void productInfoIsPendingThenAvailable() {
		// A product stays Pending until the query started by the lookup has run, and the getters
		// return empty strings meanwhile. An unknown id is Pending too and becomes Unavailable
		// after idling.
		assertEquals(HLBillingService.ProductStateCode.Pending.ordinal(), SLStoreInterface.StoreGetProductInfo("rings_100"));
		assertEquals("", SLStoreInterface.StoreGetProductInfoPrice());
		assertEquals(HLBillingService.ProductStateCode.Pending.ordinal(), SLStoreInterface.StoreGetProductInfo("unknown"));
		Game.idle();
		assertEquals(HLBillingService.ProductStateCode.Available.ordinal(), SLStoreInterface.StoreGetProductInfo("rings_100"));
		// The numerical price 0.99 is the micros value 990000 divided by 1,000,000.
		assertEquals(Arrays.asList("$0.99", "100 Rings", "A bag of rings", "USD", "0.99"), Arrays.asList(
				SLStoreInterface.StoreGetProductInfoPrice(), SLStoreInterface.StoreGetProductInfoName(), SLStoreInterface.StoreGetProductInfoDesc(),
				SLStoreInterface.StoreGetProductInfoCurrencyCode(), SLStoreInterface.StoreGetProductInfoNumericalPrice()));
		assertEquals(HLBillingService.ProductStateCode.Unavailable.ordinal(), SLStoreInterface.StoreGetProductInfo("unknown"));
		assertEquals("", SLStoreInterface.StoreGetProductInfoName());

		// StoreReset drops the cached info, so the product is Pending again.
		SLStoreInterface.StoreReset();
		assertEquals(HLBillingService.ProductStateCode.Pending.ordinal(), SLStoreInterface.StoreGetProductInfo("rings_100"));
	}

	@Test
	public void unpaidPurchaseComesBackCancelled() {
		SLStoreInterface.StoreStart();
		assertEquals(0, SLStoreInterface.StoreTransactionPop());
		// An unknown product is refused up front.
		assertFalse(SLStoreInterface.StoreRequestPayment("unknown", 1));
		int logged = Metrics.purchases.size();
		assertTrue(SLStoreInterface.StoreRequestPayment("rings_100", 1));
		// Without payNextPurchase the purchase is cancelled: one transaction waits, it pops with 0
		// and Cancelled, and nothing is logged to Metrics or left owned.
		assertEquals(1, SLStoreInterface.StoreUpdate());
		assertEquals("0 rings_100 " + HLBillingService.ErrorCode.Cancelled.ordinal() + " " + PURCHASE + " 1", pop());
		assertEquals(0, SLStoreInterface.StoreUpdate());
		assertEquals(logged, Metrics.purchases.size());
		assertTrue(BillingStore.getPurchases().isEmpty());
	}

	@Test
	public void paidPurchaseIsVerifiedLoggedAndConsumed() {
		Game.start();
		SLAnalytics.Init("ad-7", true);
		SLStoreInterface.StoreStart();
		// The metrics passed here are forwarded to the receipt server along with the verification.
		SLStoreInterface.SLPluginPassMetrics("raw-metrics-1");
		BillingStore.payNextPurchase();
		assertTrue(SLStoreInterface.StoreRequestPayment("rings_100", 1));
		assertEquals(1, SLStoreInterface.StoreUpdate());
		// A paid purchase pops with 1 and error 0. It is logged to Metrics with its id and
		// verification key, tracked in CBAnalytics with its price and currency, and consumed.
		assertEquals("1 rings_100 0 " + PURCHASE + " 1", pop());
		String key = SLStoreInterface.StoreVerificationKey();
		assertFalse(key.isEmpty());
		assertTrue(SLStoreInterface.StoreTransactionID().startsWith("GPA."));
		assertEquals("raw-metrics-1", last(ReceiptServer.receivedMetrics));
		assertEquals("rings_100 " + SLStoreInterface.StoreTransactionID() + " " + key, last(Metrics.purchases));
		assertEquals("rings_100 $0.99 USD", last(CBAnalytics.trackedPurchases));
		assertTrue(BillingStore.getPurchases().isEmpty());
	}

	@Test
	public void changedReceiptsAreRefusedUntilVerificationIsOff() {
		int logged = Metrics.purchases.size();
		BillingStore.payNextPurchase();
		SLStoreInterface.StoreRequestPayment("rings_100", 1);
		BillingStore.payNextPurchase();
		SLStoreInterface.StoreRequestPayment("rings_100", 1);
		// The first receipt gets the second receipt's signature and the second receipt's data is
		// altered, so neither matches its signature any more.
		BillingStore.getPurchases().get(0).signature = BillingStore.getPurchases().get(1).signature;
		BillingStore.getPurchases().get(1).purchaseData = BillingStore.getPurchases().get(1).purchaseData.replace("rings_100", "rings_999");
		// Nothing is queued before StoreStart. After it, both transactions come back newest first,
		// refused with VerificationFailed, unlogged and still owned.
		assertEquals(0, SLStoreInterface.StoreUpdate());

		SLStoreInterface.StoreStart();
		assertEquals(2, SLStoreInterface.StoreUpdate());
		String refused = "0 rings_100 " + HLBillingService.ErrorCode.VerificationFailed.ordinal() + " " + PURCHASE + " 1";
		assertEquals(refused.replace("rings_100", "rings_999"), pop());
		assertEquals(refused, pop());
		assertEquals(logged, Metrics.purchases.size());
		assertEquals(2, BillingStore.getPurchases().size());

		// With the first verification flag off, a refresh re-delivers the owned receipts without
		// asking the receipt server. The altered one is still refused, and the one whose data was
		// untouched now succeeds.
		SLStoreInterface.SetReceiptVerification(false, true, true);
		int asked = ReceiptServer.receivedMetrics.size();
		SLStoreInterface.StoreRefreshInventory();
		assertEquals(ReceiptServer.receivedMetrics.size(), asked);
		assertEquals(refused.replace("rings_100", "rings_999"), pop());
		assertEquals("1 rings_100 0 " + PURCHASE + " 1", pop());
	}

	@Test
	public void restoreAndInventorySyncUseWhatIsStillOwned() {
		BillingStore.payNextPurchase();
		SLStoreInterface.StoreRequestPayment("rings_100", 1);
		// No transaction is queued after processing unverified receipts.
		SLStoreInterface.StoreProcessUnverifiedReceipts();
		assertEquals(0, SLStoreInterface.StoreUpdate());

		// A restore returns the purchase that is still owned, typed as Restore.
		SLStoreInterface.StoreRestorePurchases();
		assertEquals("1 rings_100 0 " + HLBillingService.ContentSource.Restore.ordinal() + " 1", pop());

		// After a restart the queue is empty until StoreRefreshInventory delivers the still-owned
		// purchase as a normal purchase, which is then consumed.
		Game.start();
		SLStoreInterface.StoreStart();
		assertEquals(0, SLStoreInterface.StoreUpdate());
		SLStoreInterface.StoreRefreshInventory();
		assertEquals("1 rings_100 0 " + PURCHASE + " 1", pop());
		assertTrue(BillingStore.getPurchases().isEmpty());
	}
}
