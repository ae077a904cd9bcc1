/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener, written for this project from its
 * callers (com.cs.sdk.pay.google.BillingClientHelp); not the vendor's code.
 */
package com.android.billingclient.api;

import java.util.List;

/** Receives the outcome of BillingClient.launchBillingFlow, on the main thread. */
public interface PurchasesUpdatedListener {

    /** purchases is null when the result is not OK. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
