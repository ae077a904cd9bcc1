/*
 * Stand-in for Google Play Billing's SkuDetails, written for this project from its callers
 * (com.cs.sdk.pay.google.BillingClientHelp.getCacheSku, which only builds one from stored JSON);
 * not the vendor's code.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Older-style product details, kept only as the JSON they were built from. */
public final class SkuDetails {

    private final String originalJson;

    /** @throws JSONException when the text is not a JSON object */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        new JSONObject(jsonSkuDetails);
        this.originalJson = jsonSkuDetails;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
