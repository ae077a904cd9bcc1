/*
 * Stand-in for Google Play Billing's BillingClientStateListener, written for this project from
 * its callers (com.cs.sdk.pay.google.BillingClientHelp); not the vendor's code.
 */
package com.android.billingclient.api;

/** Told, on the main thread, how BillingClient.startConnection went. */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
