/*
 * Stand-in for Google Play Billing's ProductDetailsResponseListener, written for this project from
 * its callers (com.cs.sdk.pay.google.BillingClientHelp); not the vendor's code.
 */
package com.android.billingclient.api;

import java.util.List;

/** Receives the answer of BillingClient.queryProductDetailsAsync, on the main thread. */
public interface ProductDetailsResponseListener {

    /** productDetailsList is never null; products the store does not know are left out. */
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
