/*
 * Each nested interface extends a callback type from the SDK or the billing library and uses a
 * default method to forward that callback to a capitalised OnResult. As a result, an
 * implementation, including a lambda, only has to write OnResult.
 */
package com.cs.sdk.pay.google;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cs.sdk.Action;

import java.util.HashMap;
import java.util.List;

/**
 * The listeners GooglePay hands to BillingClientHelp, each the callback type that
 * BillingClientHelp takes.
 */
public interface BillingListener {

    interface OnLifeCycleListener extends Action<Boolean> {
        void OnResult(boolean isReady);

        @Override
        default void onResult(Boolean isReady) {
            // A null Boolean is forwarded as false, so OnResult(boolean) never unboxes a null.
            OnResult(isReady != null && isReady);
        }
    }

    interface OnSkuDetailListener extends Action<HashMap<String, ProductDetails>> {
        void OnResult(HashMap<String, ProductDetails> map);

        @Override
        default void onResult(HashMap<String, ProductDetails> map) {
            OnResult(map);
        }
    }

    interface OnPurchaseListener extends Action<List<Purchase>> {
        void OnResult(List<Purchase> purchases);

        @Override
        default void onResult(List<Purchase> purchases) {
            OnResult(purchases);
        }
    }

    interface OnConsumeListener extends ConsumeResponseListener {
        void OnResult(BillingResult result, String token);

        @Override
        default void onConsumeResponse(BillingResult result, String token) {
            OnResult(result, token);
        }
    }
}
