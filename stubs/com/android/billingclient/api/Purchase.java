/*
 * Stand-in for Google Play Billing's Purchase, written for this project from its callers
 * (com.cs.sdk.pay.google.BillingClientHelp, GooglePay); not the vendor's code.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A purchase, built like the store's own from its original JSON and the store's signature of that
 * JSON. Fields read: "productIds" (array) or else "productId", "purchaseToken" (or "token"),
 * "purchaseState" (4 means pending, anything else purchased) and "acknowledged".
 */
public final class Purchase {

    /** Values of getPurchaseState(). */
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;

    /** @throws JSONException when the text is not a JSON object */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsed = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken", parsed.optString("token", ""));
    }

    public int getPurchaseState() {
        return parsed.optInt("purchaseState", 0) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return parsed.optBoolean("acknowledged", false);
    }

    /** The product ids bought in this purchase, usually one. */
    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = parsed.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (parsed.has("productId")) {
            products.add(parsed.optString("productId"));
        }
        return Collections.unmodifiableList(products);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
