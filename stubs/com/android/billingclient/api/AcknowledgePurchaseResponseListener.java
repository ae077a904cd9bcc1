/*
 * Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener, written for this project
 * from its callers (com.cs.sdk.pay.google.BillingClientHelp); not the vendor's code.
 */
package com.android.billingclient.api;

/** Receives the answer of BillingClient.acknowledgePurchase, on the main thread. */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
