/*
 * Turns the billing service held in DashActivity.s_billingService into flat static calls that
 * return ints, booleans and strings, with enum results returned as their ordinals. Transaction
 * results come in two steps: StoreTransactionPop moves one transaction into s_lastTransaction, and
 * the StoreTransaction accessors then read fields of that cached object, so a pop has to come
 * before them. Product info follows the same pattern: StoreGetProductInfo caches SkuDetails in
 * s_lastProduct, and the StoreGetProductInfo getters read it, returning "" when nothing is cached.
 */
package com.alsatec.dev.sonicdash.plugin.billing;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.alsatec.dev.sonicdash.plugin.playutils.SkuDetails;

public final class SLStoreInterface {

    public static void StoreStart () {
        // Verification is set up with the debug flag before the receipt queue is processed, so
        // queued receipts are handled after that setup has run.
        DashActivity.s_billingService.InitReceiptVerification(SLGlobal.isDEBUG());
        DashActivity.s_billingService.ProcessPurchaseReceiptQueue();
    }

    /**
     * Holds the transaction taken by the last pop that found one. It keeps its value until a later
     * pop removes another transaction.
     */
    private static HLBillingService.Transaction s_lastTransaction = null;

    /**
     * Synchronized on the class, so concurrent StoreUpdate calls run one at a time.
     */
    public static synchronized int StoreUpdate() {
        return DashActivity.s_billingService.update();
    }

    //Returns 1 for success, 0 for fail
    public static int StoreTransactionPop() {
        // Takes the newest entry from the end of the list, so transactions are popped in reverse
        // order. With three queued, index 2 is removed and two remain. An empty list returns 0 and
        // leaves s_lastTransaction unchanged.
        int count = DashActivity.s_billingService.GetTransactions().size();
        boolean success = false;
        if( count > 0 ) {
            s_lastTransaction = DashActivity.s_billingService.GetTransactions().remove(count-1);
            // A failed transaction is still cached, so after a 0 result the caller can read
            // StoreTransactionError.
            success = s_lastTransaction.success;
        }
        return success ? 1 : 0;
    }

    public static String StoreTransactionProductID() {
        return s_lastTransaction.productID;
    }

    public static String StoreTransactionID() {
        return s_lastTransaction.transactionID;
    }

    public static int StoreTransactionError() {
        // The int returned is the enum's declaration position in HLBillingService, so reordering
        // that enum changes what callers receive.
        return s_lastTransaction.errorCode.ordinal();
    }

    //Product restore (non consumable product) or Purchase or Refund
    public static int StoreTransactionType() {
        return s_lastTransaction.contentSource.ordinal();
    }

    public static int StoreTransactionQuantity() {
        return s_lastTransaction.quantity;
    }

    public static String StoreVerificationKey() { return s_lastTransaction.verificationKey; }

    public static void StoreRefreshInventory() {
        DashActivity.s_billingService.RequestInventorySync();
    }

    //Two step process of requesting info then requesting a charge
    //For Google, we just need to get an item request returned to launch a store purchase
    public static int StoreGetProductInfo(String ProductID) {
        HLBillingService.ProductStateCode returnCode =
                DashActivity.s_billingService.RequestProductInfo(ProductID);
        // GetSKUDetails may return null for an unknown product, and the getters below then return
        // "".
        s_lastProduct = DashActivity.s_billingService.GetSKUDetails(ProductID);
        return returnCode.ordinal();
    }

    public static boolean StoreRequestPayment(String ProductID, int quantity) {
        return DashActivity.s_billingService.RequestPurchase(ProductID);
    }

    private static SkuDetails s_lastProduct = null;

    public static String StoreGetProductInfoPrice() {
        return (s_lastProduct != null) ? s_lastProduct.getPrice() : "";
    }

    public static String StoreGetProductInfoName() {
        return (s_lastProduct != null) ? s_lastProduct.getTitle() : "";
    }

    public static String StoreGetProductInfoDesc() {
        return (s_lastProduct != null) ? s_lastProduct.getDescription() : "";
    }

    public static String StoreGetProductInfoCurrencyCode() {
        return (s_lastProduct != null) ? s_lastProduct.getCurrencyCode() : "";
    }

    public static String StoreGetProductInfoNumericalPrice() {
        return (s_lastProduct != null) ? s_lastProduct.getNumericalPrice() : "";
    }

    public static void StoreRestorePurchases() {
        DashActivity.s_billingService.RestoreTransactions();
    }

    public static void StoreReset () {
        DashActivity.s_billingService.ResetProductInfo();
    }

    public static void SetReceiptVerification (boolean verify, boolean metrics, boolean secureConnection) {
        // Sets verification through a static method of HLBillingService rather than through
        // s_billingService.
        HLBillingService.EnableVerification(verify);
    }

    /*
    Requests the HLBillingService process its receipts queue
    * */
    public static void StoreProcessUnverifiedReceipts () {
        DashActivity.s_billingService.ProcessPurchaseReceiptQueue();
    }

    public static void SLPluginPassMetrics(String rawMetrics) {
        DashActivity.s_billingService.setRawMetricsString(rawMetrics);
    }

}
