/*
 * Stand-in for Google Play Billing's BillingClient, written for this project from its callers
 * (com.cs.sdk.pay.google.BillingClientHelp, GooglePay); not the vendor's code.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A store that never takes money. It knows the products of catalog.json (beside this class, on the
 * class path). startConnection always succeeds; product queries answer from the catalog;
 * launchBillingFlow returns OK and then reports USER_CANCELED; nothing is owned.
 *
 * <p>Only a test changes that, through {@link #testPurchases}. Every listener is called on the
 * main looper, never on the caller's stack.
 */
public final class BillingClient {

    /** Response codes carried by BillingResult. */
    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types, as in the catalog's "type" field. */
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Features for isFeatureSupported. */
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /**
     * Test hook: the purchases the stand-in store treats as owned. Empty unless a test adds to it
     * (and a test should clear it when done). With a Purchase here:
     * <ul>
     * <li>queryPurchasesAsync lists it under its product's catalog type (inapp when the product
     * is not in the catalog);</li>
     * <li>launchBillingFlow for a product it contains reports OK with it instead of
     * USER_CANCELED;</li>
     * <li>acknowledgePurchase and consumeAsync answer OK for its token (ITEM_NOT_OWNED for any
     * other token), and consumeAsync removes it from this list, as a consumed purchase is no
     * longer owned.</li>
     * </ul>
     * Build it as the store does, from original JSON and signature:
     * {@code new Purchase("{\"productId\":\"coinpack1\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", sig)}.
     */
    public static final List<Purchase> testPurchases = new CopyOnWriteArrayList<>();

    private static List<JSONObject> catalog;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Connects and reports OK to the listener. */
    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
                }
            }
        });
    }

    /** Subscriptions are supported once connected; no other feature is. */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return result(BillingResponseCode.OK, "");
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not supported by the stand-in store");
    }

    /**
     * Returns OK at once (SERVICE_DISCONNECTED before the connection is up). The
     * PurchasesUpdatedListener then gets USER_CANCELED with a null list, or OK with the matching
     * purchase from testPurchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        final Purchase owned = findOwned(productId);
        post(new Runnable() {
            @Override
            public void run() {
                if (owned != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""),
                            Collections.singletonList(owned));
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(
                            result(BillingResponseCode.USER_CANCELED, "The stand-in store takes no payment"), null);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /** Answers OK with the catalog entries whose id and type match; unknown products are left out. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final boolean connected = ready;
        final List<ProductDetails> found = new ArrayList<>();
        if (connected) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                JSONObject entry = catalogEntry(product.getProductId());
                if (entry != null && product.getProductType().equals(entry.optString("type"))) {
                    found.add(new ProductDetails(entry));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(connected ? result(BillingResponseCode.OK, "") : disconnected(),
                        found);
            }
        });
    }

    /** Answers OK with the testPurchases of the asked type: none unless a test added some. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final boolean connected = ready;
        final List<Purchase> found = new ArrayList<>();
        if (connected) {
            for (Purchase purchase : testPurchases) {
                if (params.getProductType().equals(typeOf(purchase))) {
                    found.add(purchase);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(connected ? result(BillingResponseCode.OK, "") : disconnected(),
                        found);
            }
        });
    }

    /** OK for the token of a purchase in testPurchases, ITEM_NOT_OWNED otherwise. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        final BillingResult answer = !ready ? disconnected()
                : findByToken(params.getPurchaseToken()) != null ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAcknowledgePurchaseResponse(answer);
                }
            }
        });
    }

    /** OK, and the purchase leaves testPurchases, for a known token; ITEM_NOT_OWNED otherwise. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult answer;
        if (!ready) {
            answer = disconnected();
        } else {
            Purchase owned = findByToken(token);
            answer = owned != null && testPurchases.remove(owned) ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsumeResponse(answer, token);
                }
            }
        });
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /** @throws IllegalArgumentException when no PurchasesUpdatedListener was set */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener must be set");
            }
            return new BillingClient(listener);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "startConnection has not finished");
    }

    private static Purchase findOwned(String productId) {
        for (Purchase purchase : testPurchases) {
            if (purchase.getProducts().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase findByToken(String token) {
        for (Purchase purchase : testPurchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    /** The catalog type of the purchase's first product; inapp when the catalog lacks it. */
    private static String typeOf(Purchase purchase) {
        List<String> products = purchase.getProducts();
        JSONObject entry = products.isEmpty() ? null : catalogEntry(products.get(0));
        return entry == null ? ProductType.INAPP : entry.optString("type");
    }

    private static JSONObject catalogEntry(String productId) {
        for (JSONObject entry : catalog()) {
            if (entry.optString("productId").equals(productId)) {
                return entry;
            }
        }
        return null;
    }

    /** Reads catalog.json once: {"products":[{"productId", "type", "title", "description", ...}]}. */
    private static synchronized List<JSONObject> catalog() {
        if (catalog == null) {
            try (InputStream in = BillingClient.class.getResourceAsStream("catalog.json")) {
                if (in == null) {
                    throw new IllegalStateException("catalog.json is not on the class path");
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                JSONArray products = new JSONObject(out.toString("UTF-8")).getJSONArray("products");
                List<JSONObject> entries = new ArrayList<>();
                for (int i = 0; i < products.length(); i++) {
                    entries.add(products.getJSONObject(i));
                }
                catalog = Collections.unmodifiableList(entries);
            } catch (IllegalStateException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("catalog.json cannot be read", e);
            }
        }
        return catalog;
    }
}
