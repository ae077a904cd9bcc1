/*
 * Stand-in for Google Play Billing's ConsumeResponseListener, written for this project from its
 * callers (com.cs.sdk.pay.google.BillingClientHelp, BillingListener.OnConsumeListener);
 * not the vendor's code.
 */
package com.android.billingclient.api;

/** Receives the answer of BillingClient.consumeAsync, on the main thread. */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
