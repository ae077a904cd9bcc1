/*
 * Connects the PayBase purchase interface to Google Play Billing through a BillingClientHelp
 * created in dealInit. After setup, tryInit runs on the UI thread: it connects, loads product
 * details, then queries owned subscriptions and in-app items. Verified subscriptions are
 * acknowledged, and verified in-app items are consumed and passed to dealMissOrder. dealBuy starts
 * a purchase flow and reports a PayResult whose price comes from getChargeDetailImmediate, which
 * turns a product's first offer into JSON. purchaseMap is filled by both the recovery queries and
 * successful buys, and getSubProductStatus reads it; dealBuy and getSubProductStatus report
 * failure while mHelp is still null.
 */
package com.cs.sdk.pay.google;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cs.sdk.Action;
import com.cs.sdk.DataCenter;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.cs.sdk.pay.PayBase;
import com.cs.sdk.pay.PayResult;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GooglePay extends PayBase {

    /**
     * Set once in dealInit; while it is null, dealBuy and getSubProductStatus treat billing as
     * unavailable.
     */
    private BillingClientHelp mHelp = null;


    public GooglePay() {
    }
    /**
     * Latest verified purchase per product id, written by the recovery queries and by successful
     * buys and read by getSubProductStatus; a later purchase of the same id replaces the earlier
     * entry.
     */
    private HashMap<String,Purchase> purchaseMap =new HashMap<>();

    @Override
    protected void dealInit(Activity activity) {
        // Read from config with an empty default and passed to BillingClientHelp unchanged.
        String gPayId = DataCenter.GetStringFromConfig("googlePayId","");
        Logger.i("GooglePay doInit");
        mHelp = new BillingClientHelp(activity,gPayId);
        // The helper is created on the calling thread, but connecting and querying start on the UI
        // thread.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                tryInit();

            }
        });
    }

    /**
     * Chains connect, product detail query and the two owned-purchase queries through nested
     * callbacks, so each step starts only after the previous one reports back; an exception thrown
     * while starting the chain is printed and swallowed.
     */
    private void tryInit() {
        try {
            mHelp.dealInit(new BillingListener.OnLifeCycleListener() {
                @Override
                public void OnResult(boolean isReady) {
                    // When the connection is not ready nothing further runs here, so no product
                    // details are loaded and no missed purchases are recovered by this path.
                    if (!isReady) {
                        Logger.i("dealInit >> 计费初始化失败");
                        return;
                    }
                    Logger.i("dealInit >> 计费初始化成功");
                    // Details are loaded before the purchase queries because the in-app branch
                    // looks up the consumed product in this map before calling dealMissOrder.
                    mHelp.querySkuDetails(new BillingListener.OnSkuDetailListener() {
                        @Override
                        public void OnResult(HashMap<String, ProductDetails> map) {
                            Logger.i("dealInit >> 漏单查询");
                            // 查询未处理的订阅订单和普通订单
                            mHelp.queryPurchases("subs",new BillingListener.OnPurchaseListener() {
                                @Override
                                public void OnResult(List<Purchase> purchases) {
                                    Logger.i("dealInit >> 订阅漏单查询 >>> OnResult >>");
                                    if (purchases == null || purchases.size() == 0) {
                                        return;
                                    }
                                    for (int i = 0, purchasesSize = purchases.size(); i < purchasesSize; i++) {
                                        Purchase purchase = purchases.get(i);
                                        // Only entries in the PURCHASED state are handled; null
                                        // and pending entries are skipped.
                                        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                                            continue;
                                        // Only the first product of a purchase is used as its key,
                                        // so a purchase covering several products is stored under
                                        // one id.
                                        String sku = purchase.getProducts().get(0);
                                        Logger.i("订阅已购买:" + sku +", "+purchase.getProducts().size());
                                        Logger.i("订阅已购买:" + purchase);
                                        // Purchases whose signed JSON fails verification are
                                        // neither stored nor acknowledged.
                                        if (!mHelp.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                            Logger.i("verifyValidSignature Fail");
                                            continue;
                                        }
                                        purchaseMap.put(sku,purchase);
                                        // The acknowledgement result is ignored; the purchase is
                                        // already in purchaseMap, so getSubProductStatus reports
                                        // it whether or not acknowledgement succeeds.
                                        mHelp.acknowledgePurchase(purchase, acknowledged -> {
                                        });
                                    }
                                }
                            });

                            // Started right after the subscription query is started, without
                            // waiting for its result; both callbacks write to purchaseMap.
                            mHelp.queryPurchases("inapp",new BillingListener.OnPurchaseListener() {
                                @Override
                                public void OnResult(List<Purchase> purchases) {
                                    Logger.i("dealInit >> 普通计费点漏单查询 >>> OnResult >>");
                                    if (purchases == null || purchases.size() == 0) {
                                        return;
                                    }
                                    for (int i = 0, purchasesSize = purchases.size(); i < purchasesSize; i++) {
                                        Purchase purchase = purchases.get(i);
                                        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                                            continue;
                                        String sku = purchase.getProducts().get(0);
                                        Logger.i("普通已购买:" + purchase);
                                        if (!mHelp.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                            Logger.i("verifyValidSignature Fail");
                                            continue;
                                        }
                                        purchaseMap.put(sku,purchase);
                                        // In-app items are consumed rather than acknowledged, and
                                        // dealMissOrder is reached only when consumption returns
                                        // OK.
                                        mHelp.consumeAsync(purchase.getPurchaseToken(), new BillingListener.OnConsumeListener() {
                                            @Override
                                            public void OnResult(BillingResult result, String token) {
                                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                    Logger.i("consumeAsync >>  ok");
                                                    ProductDetails mProductDetails = null;
                                                    if(map.containsKey(sku)){
                                                        mProductDetails = map.get(sku);

                                                    }
                                                    // A consumed purchase whose id is not among the
                                                    // loaded details ends here without reaching
                                                    // dealMissOrder.
                                                    if (mProductDetails == null) {
                                                        return;
                                                    }
                                                    // Hands the id of the consumed product to the
                                                    // PayBase handler for missed orders.
                                                    dealMissOrder(mProductDetails.getProductId());
                                                } else {
                                                    // On a non-OK code the purchase stays in purchaseMap
                                                    // but is not passed to dealMissOrder.
                                                    Logger.i("consumeAsync >> "+result.getResponseCode());
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }

                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With no helper, callback (which may be null) gets a failed result at once; otherwise the
     * purchase starts on the UI thread and the flow's result becomes a PayResult.
     */
    @Override
    protected void dealBuy(boolean isSub, final String productId, final Action<PayResult> callback) {
        if (mHelp == null) {
            PayResult result = new PayResult();
            result.isSuccess=false;
            if(callback!=null)
                callback.onResult(result);
            return;
        }
        GlobalHelper.runOnUIThread(new Runnable() {// 在主线程中发起购买
            @Override
            public void run() {
                Logger.i(productId);
                mHelp.initiatePurchaseFlow(isSub, productId,
                        (purchase, message) -> {
                            PayResult payResult = new PayResult();
                            // A null purchase from the flow counts as failure; the message
                            // argument is not used.
                            if (purchase == null) {
                                payResult.isSuccess=false;
                            } else if (!mHelp.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                                Logger.i("verifyValidSignature Fail");
                                payResult.isSuccess=false;
                            } else {
                                payResult.isSuccess=true;
                                // Stored under the requested productId, not the purchase's own
                                // product list, so getSubProductStatus finds it under the id the
                                // caller used.
                                purchaseMap.put(productId,purchase);
                                // The price, in the currency unit, for the Facebook purchase event.
                                JSONObject detail = getChargeDetailImmediate(productId);
                                // price_amount_micros is in millionths of the currency unit, so
                                // 4990000 becomes 4.99f; with no detail, price keeps PayResult's
                                // default.
                                if (detail != null)
                                    payResult.price = detail.optLong("price_amount_micros") / 1000000f;
                            }
                            if(callback!=null)
                                callback.onResult(payResult);
                        });
            }
        });

    }





    /**
     * Answers synchronously from getChargeDetailImmediate; an unknown product gives the callback
     * an empty string rather than null.
     */
    @Override
    protected void dealGetChargeDetail(String productId,Action<String> callback) {
        JSONObject json = getChargeDetailImmediate(productId);
        if(callback==null)
            return;
        if(json ==null)
            callback.onResult("");
        else
            callback.onResult(json.toString());
    }

    /**
     * Returns null when the helper holds no details for cId; otherwise it builds a JSON summary of
     * the first offer's price plus title and description.
     */
    @Override
    public JSONObject getChargeDetailImmediate(String cId) {
        ProductDetails detail = mHelp.getSkuDetail(cId);
        if (detail == null) {
            return null;
        }
        String price = "";
        long price_amount_micros = 0;
        // These defaults stay in the JSON when a product has no offer: micros 0, currency "-" and
        // an empty formatted price.
        String price_currency_code = "-";
        boolean isSub = detail.getProductType().equalsIgnoreCase("subs");
        if (isSub) {
            List<ProductDetails.SubscriptionOfferDetails> subDetails = detail.getSubscriptionOfferDetails();
            if (subDetails != null && subDetails.size() > 0) {
                ProductDetails.SubscriptionOfferDetails details = subDetails.get(0);
                // Takes the first phase of the first subscription offer, which can be a trial or
                // introductory phase rather than the recurring price.
                ProductDetails.PricingPhase pricingPhase = details.getPricingPhases().getPricingPhaseList().get(0);
                price_currency_code = pricingPhase.getPriceCurrencyCode();
                price_amount_micros = pricingPhase.getPriceAmountMicros();
                price = pricingPhase.getFormattedPrice();
            }
        } else {
            ProductDetails.OneTimePurchaseOfferDetails oneTimeDetails = detail.getOneTimePurchaseOfferDetails();
            if(oneTimeDetails!=null){
                price_currency_code = oneTimeDetails.getPriceCurrencyCode();
                price_amount_micros = oneTimeDetails.getPriceAmountMicros();
                price = oneTimeDetails.getFormattedPrice();
            }
        }
        JSONObject skuInfo = new JSONObject();
        try {
            skuInfo.put("productId", detail.getProductId());
            skuInfo.put("price_amount_micros", price_amount_micros);
            skuInfo.put("price_currency_code", price_currency_code);
            skuInfo.put("price", price);
            // is_sub is 1 only on an exact SUBS match, while isSub above ignores case.
            skuInfo.put("is_sub", detail.getProductType().equals(BillingClient.ProductType.SUBS)?1:0);
            skuInfo.put("title", detail.getTitle());
            skuInfo.put("description", detail.getDescription());
        } catch (Exception e) {
            e.printStackTrace();
            // A failed put returns null instead of a partially filled object.
            return null;
        }
        return skuInfo;
    }

    /**
     * Answers only from purchaseMap, without querying Play, so it is false until recovery or a buy
     * has stored that id.
     */
    @Override
    protected boolean getSubProductStatus(String productId) {
        if (mHelp == null) {
            Logger.i("计费模块初始化失败");
            return false;
        }
        try {
            Purchase purchase = null;
            if(purchaseMap.containsKey(productId)){
                purchase = purchaseMap.get(productId);
            }
            if (purchase == null) {
                return false;
            }
            return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
