/*
 * Stand-in for Google Play Billing's PurchasesResponseListener, written for this project from its
 * callers (the lambda that com.cs.sdk.pay.google.BillingClientHelp.queryPurchases passes);
 * not the vendor's code.
 */
package com.android.billingclient.api;

import java.util.List;

/** Receives the answer of BillingClient.queryPurchasesAsync, on the main thread. */
public interface PurchasesResponseListener {

    /** purchases is never null; it is empty when nothing is owned. */
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
