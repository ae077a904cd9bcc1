/*
 * Wraps the Google Play Billing client for one Activity: it connects the service, loads product
 * details, launches purchase flows and finishes the resulting purchases. dealInit must run first,
 * since it builds mBillingClient with the purchase listener and opens the connection that every
 * other method relies on. Product details flow from querySkuDetails or querySkuDetailsAsync into
 * skuDetailsMap, which getSkuDetail and isSubsSku read. A purchase starts in initiatePurchaseFlow,
 * which stores the callback and product type in fields. The shared listener then verifies the
 * signature, acknowledges subscriptions or consumes one-time items, and reports through that
 * stored callback.
 */
package com.cs.sdk.pay.google;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.cs.sdk.Action;
import com.cs.sdk.Action2;
import com.cs.sdk.DataCenter;
import com.cs.sdk.Logger;
import com.cs.sdk.ThreadPool;
import com.cs.sdk._Callback;
import com.cs.sdk.pay.PaymentConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BillingClientHelp {

    /**
     * Used twice: to build the billing client and to host the billing flow screen launched by
     * _initiatePurchaseFlow.
     */
    private Activity mActivity;
    private BillingClient mBillingClient;

    /**
     * Product details keyed by product id, filled only from querySkuDetailsAsync responses, so
     * getSkuDetail returns null for an id until a query has returned it.
     */
    private HashMap<String, ProductDetails> skuDetailsMap = new HashMap<>();

    /**
     * Public key handed to Security.verifyPurchase for the local signature check in
     * verifyValidSignature.
     */
    private String BASE_64_ENCODED_PUBLIC_KEY = "";


    /**
     * Set true on a successful setup and false on disconnect; executeServiceRequest reads it to
     * decide whether to reconnect before running a request.
     */
    private boolean mIsServiceConnected = false;

    private int mBillingClientResponseCode = -1;
    /**
     * Product type of the most recently launched flow; the purchase listener reads it to choose
     * between acknowledging and consuming, and each new launch overwrites it.
     */
    private String mcurPayType = "";

    /**
     * Callback of the most recently launched flow; every outcome of the purchase listener is
     * reported through whichever callback is stored here at that moment.
     */
    private Action2<Purchase, String> mPaymentCallback = null;

    public BillingClientHelp(Activity activity, String key) {
        mActivity = activity;
        BASE_64_ENCODED_PUBLIC_KEY = key;
    }

    /**
     * Launches the billing screen for one product. Null details are reported at once as "detail
     * null"; otherwise the result arrives later through the purchase listener and
     * mPaymentCallback, not from launchBillingFlow.
     */
    private void _initiatePurchaseFlow(final ProductDetails productDetails, final Action2<Purchase, String> callback) {
        try {
            if (productDetails == null) {
                if (callback != null) {
                    callback.onResult(null, "detail null");
                }
                return;
            }
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    // Set inside the runnable so the stored callback and type change only when a
                    // flow is actually about to launch, after any needed reconnection.
                    mPaymentCallback = callback;
                    BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
                    builder.setProductDetails(productDetails);
                    mcurPayType = BillingClient.ProductType.INAPP;
                    if (BillingClient.ProductType.SUBS.equalsIgnoreCase(productDetails.getProductType())) {
                        mcurPayType = BillingClient.ProductType.SUBS;
                        // A subscription launch needs an offer token; index 0 takes the first
                        // offer listed in the product's subscription offer details.
                        builder.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
                        Logger.i("setOfferToken 0 =" + productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
                    }
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(builder.build());

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null, "ex: " + e.getMessage());
            }
        }
    }


    /**
     * True only for an OK response; a null result or any exception gives false.
     */
    private boolean areSubscriptionsSupported() {
        try {
            BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (result == null) {
                return false;
            }
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Logger.i("areSubscriptionsSupported() got an error response: " + result.getResponseCode());
            }
            return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void cacheSkuDetails(ProductDetails product) {
    }

    /**
     * Runs the request at once when connected; otherwise it connects first and runs the request
     * from the setup callback whatever the Boolean result, so a request is still tried after a
     * failed setup.
     */
    private void executeServiceRequest(final Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(new Action<Boolean>() {
                @Override
                public void onResult(Boolean obj) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }


    /**
     * Rebuilds a SkuDetails from the string stored in DataCenter under the product id; an empty
     * value or a parse exception gives null.
     */
    private SkuDetails getCacheSku(String productId) {
        try {
            String data = DataCenter.GetStringFromSp(productId, "");
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            return new SkuDetails(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The callback receives true only for an OK setup and false for any other result; a later
     * disconnect clears mIsServiceConnected so the next request reconnects.
     */
    private void startServiceConnection(final Action<Boolean> callback) {
        Logger.i("startServiceConnection >>");
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.i("startServiceConnection >> onBillingSetupFinished >> " + billingResult.getResponseCode());
                if (billingResult == null) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.i("startServiceConnection >> onBillingServiceDisconnected");
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Calls back with the purchase only after a successful acknowledge. A purchase that is not
     * PURCHASED (for example pending), one already acknowledged, or a failed acknowledge all yield
     * null.
     */
    public void acknowledgePurchase(final Purchase purchase, final Action<Purchase> callback) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        if (purchase.isAcknowledged()) {
            if (callback != null) {
                callback.onResult(null);
            }
        } else {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (callback != null) {
                            callback.onResult(purchase);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                }

            });
        }
    }

    /**
     * Connects if needed, then consumes the token; the given listener receives the billing result
     * and the consumed token unchanged.
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        Logger.i("consumeAsync >> " + purchaseToken);
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                builder.setPurchaseToken(purchaseToken);
                mBillingClient.consumeAsync(builder.build(), listener);
            }
        });
    }

    /**
     * Builds the client with pending purchases enabled and the shared purchase listener, then
     * connects; callback receives the setup outcome from startServiceConnection.
     */
    public void dealInit(final Action<Boolean> callback) {
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // A non-OK code, such as the user cancelling, or an empty purchase list
                        // ends the flow with null and "purchases fail:" plus the code.
                        if (purchases == null || purchases.size() == 0 || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> null");
                            if (mPaymentCallback != null) {
                                mPaymentCallback.onResult(null, "purchases fail:" + billingResult.getResponseCode());
                            }
                            return;
                        }
                        Logger.i("GooglePay >> dealInit >> onPurchasesUpdated >> " + billingResult.getResponseCode() + " >> " + purchases.size());
                        // Only the first purchase of an update is handled; any others in the list
                        // are ignored here.
                        final Purchase purchase = purchases.get(0);
                        // The signed JSON is checked against the configured key before anything is
                        // granted; a failure reports "local verify fail" and the purchase is
                        // neither acknowledged nor consumed.
                        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                            Logger.i("verifyValidSignature Fail");
                            if (mPaymentCallback != null) {
                                mPaymentCallback.onResult(null, "local verify fail");
                            }
                            return;
                        }
                        Logger.i("purchase is  " + purchase.toString());
                        // The branch follows mcurPayType from the last launched flow rather than a
                        // type read from the purchase itself.
                        if (BillingClient.ProductType.SUBS.equalsIgnoreCase(mcurPayType)) {
                            Logger.i("订阅类型");
                            acknowledgePurchase(purchase, new Action<Purchase>() {
                                @Override
                                public void onResult(Purchase obj) {
                                    if (mPaymentCallback != null) {
                                        mPaymentCallback.onResult(obj, "");
                                    }
                                }
                            });
                        } else {
                            Logger.i("普通计费点");
                            // One-time items are consumed so they can be bought again; success
                            // returns the purchase with an empty message, and failure returns null
                            // with "code: " and the response code.
                            consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        Logger.i("consumeAsync >>  ok");
                                        if (mPaymentCallback != null) {
                                            mPaymentCallback.onResult(purchase, "");
                                        }
                                    } else {
                                        Logger.i("consumeAsync >> " + billingResult.getResponseCode());
                                        if (mPaymentCallback != null) {
                                            mPaymentCallback.onResult(null, "code: " + billingResult.getResponseCode());
                                        }
                                    }
                                }
                            });
                        }
                    }
                }).enablePendingPurchases().build();
        startServiceConnection(callback);
    }

    /**
     * Reads only the in-memory cache; returns null for ids that no query has returned yet.
     */
    protected ProductDetails getSkuDetail(String productId) {
        return skuDetailsMap.containsKey(productId) ? skuDetailsMap.get(productId) : null;
    }

    /**
     * Needs the product to be cached already; if it is not, callback receives null and nothing
     * else happens.
     */
    public void initiateMonthPurchaseFlow(final String productId, final String oldProductId, final _Callback callback) {
        try {
            final ProductDetails details = getSkuDetail(productId);
            if (details == null) {
                if (callback != null) {
                    callback.OnResult(null);
                }
                return;
            }
            Logger.i("initiatePurchaseFlow >> " + details.toString());
            Logger.i("oldSku >> " + oldProductId);
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.OnResult(null);
            }
        }
    }

    /**
     * Fetches details fresh for one product with the requested type instead of using the cache,
     * then passes the first returned entry to _initiatePurchaseFlow. An empty or null list gives
     * "detail null".
     */
    public void initiatePurchaseFlow(boolean isSubs, final String productId, final Action2<Purchase, String> callback) {
        try {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(isSubs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                            .build());
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            mBillingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             List<ProductDetails> productDetailsList) {
                            if (productDetailsList == null || productDetailsList.size() == 0) {
                                if (callback != null) {
                                    callback.onResult(null, "detail null");
                                }
                            } else {
                                _initiatePurchaseFlow(productDetailsList.get(0), callback);
                            }
                        }
                    }
            );

        } catch (Throwable e) {
            // Any Throwable while building or sending the query is reported with the same "detail
            // null" message as a missing product.
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(null, "detail null");
            }
        }
    }

    /**
     * Uses the cached product type when present. Otherwise it falls back to the configured month
     * product list; for example, an uncached id that appears in that list returns true.
     */
    public boolean isSubsSku(String productId) {
        try {
            ProductDetails sku = getSkuDetail(productId);
            if (sku == null) {
                String[] monthProducts = PaymentConfig.getAllMonthProducts();
                if (monthProducts == null || monthProducts.length == 0) {
                    return false;
                }
                for (int i = 0; i < monthProducts.length; i++) {
                    if (productId.equals(monthProducts[i])) {
                        return true;
                    }
                }
                return false;
            }
            return BillingClient.ProductType.SUBS.equals(sku.getProductType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Delivers the owned purchases of the given type after connecting if needed; a non-OK response
     * or an exception delivers null.
     */
    public void queryPurchases(String productType, final Action<List<Purchase>> callback) {
        executeServiceRequest(() -> {
            try {
                mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(productType)
                                .build(),
                        (billingResult, purchases) -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (callback != null) {
                                    callback.onResult(purchases);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(null);
                                }
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Queries month products as subscriptions and normal products as one-time items in parallel,
     * then delivers the merged map on a pool thread. With both lists non-empty the latch count is
     * 2, so delivery waits for both responses; with both empty the count is 0 and an empty map is
     * delivered at once.
     */
    public void querySkuDetails(final Action<HashMap<String, ProductDetails>> callback) {
        boolean need = false;
        if (callback != null) {
            need = true;
        }
        final HashMap<String, ProductDetails> result = new HashMap<>();
        final String[] monthCodes = PaymentConfig.getAllMonthProducts();
        final String[] normalCodes = PaymentConfig.getAllNormalProducts();
        // one latch count per product group that is queried
        int count = 0;
        if (monthCodes.length > 0) {
            count++;
        }
        if (normalCodes.length > 0) {
            count++;
        }
        final CountDownLatch latch = new CountDownLatch(count);
        // The waiting task is only started when a callback exists, since it blocks a pool thread
        // on the latch.
        if (need) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt is swallowed, so the callback can then run with whatever
                        // the map holds so far.
                        latch.await();
                    } catch (Exception e) {
                    }
                    callback.onResult(result);
                }
            });
        }
        if (monthCodes.length > 0) {
            querySkuDetailsAsync(true, new ArrayList<String>(Arrays.asList(monthCodes)), new Action<HashMap<String, ProductDetails>>() {
                @Override
                public void onResult(HashMap<String, ProductDetails> obj) {
                    result.putAll(obj);
                    try {
                        latch.countDown();
                    } catch (Exception e) {
                    }
                }
            });
        }

        if (normalCodes.length > 0) {
            querySkuDetailsAsync(false, new ArrayList<String>(Arrays.asList(normalCodes)), new Action<HashMap<String, ProductDetails>>() {
                @Override
                public void onResult(HashMap<String, ProductDetails> obj) {
                    result.putAll(obj);
                    try {
                        latch.countDown();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Cached ids go straight into the result map; only the rest are sent to the billing query with
     * the given type. Each returned product is stored in skuDetailsMap and the result map, and
     * callback always receives the map, holding just the cached entries if nothing comes back.
     */
    public void querySkuDetailsAsync(final boolean isSub, final List<String> products, final Action<HashMap<String, ProductDetails>> callback) {
        Logger.i("querySkuDetailsAsync isSub >> " + isSub);
        Logger.i("querySkuDetailsAsync products >> " + Arrays.deepToString(products.toArray()));
        final HashMap<String, ProductDetails> map = new HashMap<>();
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<String> filterProducts = new ArrayList<String>();
                for (int i = 0; i < products.size(); i++) {
                    final String skuId = products.get(i);
                    if (skuDetailsMap.containsKey(skuId)) {
                        final ProductDetails sku = skuDetailsMap.get(skuId);
                        map.put(skuId, sku);
                    } else {
                        filterProducts.add(skuId);
                    }
                }
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                Iterator<String> iterator = filterProducts.listIterator();
                while (iterator.hasNext()) {
                    String code = iterator.next();
                    productList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(code)
                                    .setProductType(isSub ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                                    .build()
                    );
                }
                builder.setProductList(productList);
                QueryProductDetailsParams params = builder.build();
                Logger.i("querySkuDetailsAsync >> run");
                mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // A null or failed billing result is only logged; what is returned depends
                        // solely on whether the list has entries.
                        if (billingResult == null) {
                            Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> null");
                        } else {
                            Logger.i("querySkuDetailsAsync >> onSkuDetailsResponse >> " + billingResult.getResponseCode());
                        }
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                ProductDetails sku = list.get(i);
                                Logger.i(sku.getProductId() + " >> " + sku.toString());
                                skuDetailsMap.put(sku.getProductId(), sku);
                                map.put(sku.getProductId(), sku);
                                cacheSkuDetails(sku);
                            }
                        }
                        if (callback != null) {
                            callback.onResult(map);
                        }
                    }
                });
            }
        });
    }

    /**
     * Delegates to Security.verifyPurchase with the configured key; any exception thrown while
     * checking counts as an invalid signature.
     */
    public boolean verifyValidSignature(String signedData, String signature) {
        Logger.i("verifyValidSignature");
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (Exception e) {
            Log.e("ContentValues", "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

}
