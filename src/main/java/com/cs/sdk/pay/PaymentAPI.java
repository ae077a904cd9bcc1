/*
 * Static facade over one PayBase backend, a GooglePay created on first use and shared by every
 * method. registerProductIds stores the product lists in PaymentConfig, then starts initialisation
 * only when the config key googlePayId is non-empty. buy wraps the backend's PayResult callback:
 * it reports a Facebook event for paid successes, then reduces the result to a Boolean.
 */
package com.cs.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.cs.sdk.Action;
import com.cs.sdk.DataCenter;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.cs.sdk.facebook.FacebookShareManager;
import com.cs.sdk.pay.google.GooglePay;

import java.util.Arrays;

import org.json.JSONObject;

public class PaymentAPI {
    /**
     * Created lazily by getPayLogic; no method assigns it anywhere else.
     */
    private static PayBase mImpl;

    private static PayBase getPayLogic() {
        if (mImpl == null)
            mImpl = new GooglePay();
        return mImpl;
    }

    /**
     * 参数在App初始化时传入
     *
     * @param nm  普通商品
     * @param sub 订阅
     */
    public static void registerProductIds(String[] nm, String[] sub) {
        PaymentConfig.mAllNormalProducts = nm;
        PaymentConfig.mAllMonthProducts = sub;
        // Logs true when the array is null, at error level even though these are informational.
        Logger.e("mAllNormalProducts setProducts " + (PaymentConfig.mAllNormalProducts == null));
        Logger.e("mAllMonthProducts setProducts " + (PaymentConfig.mAllMonthProducts == null));
        if (PaymentConfig.mAllNormalProducts != null)
            Logger.e(Arrays.deepToString(PaymentConfig.mAllNormalProducts));
        if (PaymentConfig.mAllMonthProducts != null)
            Logger.e(Arrays.deepToString(PaymentConfig.mAllMonthProducts));


        // Initialisation uses whichever activity GlobalHelper currently holds, so the app must
        // already have a current activity.
        doInitPay(GlobalHelper.getmCurrentActivity());
    }


    private static void doInitPay(Activity a) {
        // With googlePayId missing, initPay is never called and only an error is logged; later
        // calls still reach an uninitialised backend.
        if (TextUtils.isEmpty(DataCenter.GetStringFromConfig("googlePayId", ""))) {
            Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
        } else {
            getPayLogic().initPay(a);
        }
    }


    /**
     * @param productId
     * @param fd        //true表示该订阅有效
     */
    public static void getSubProductStatus(String productId, Action<Boolean> fd) {
        // Runs on the caller's thread, unlike buy and getChargesDetail, which are posted to the UI
        // thread.
        boolean status = getPayLogic().getSubProductStatus(productId);
        if (fd != null)
            fd.onResult(status);
    }


    public static void getChargesDetail(final String productId, Action<String> call) {
        getPayLogic().doGetChargesDetail(productId, call);
    }

    public static String getChargeDetailImmediate(String cId) {
        JSONObject json = getPayLogic().getChargeDetailImmediate(cId);
        if (json == null) {
            return "";
        }
        return json.toString();
    }

    public static void registerMissOrderListener(Action<String> call) {
        getPayLogic().setMissOrderListener(call);
    }

    // 购买成功且价格大于0时上报Facebook事件，再回调结果
    public static void buy(final String productId, final boolean isMonth, final Action<Boolean> fd) {
        getPayLogic().buyProduct(isMonth, productId, new Action<PayResult>() {
            @Override
            public void onResult(PayResult GooglePayResult) {


                // A success with price 0 logs no Facebook event but still reports true. A
                // subscription success with price 5 calls logSubscribeEvent(productId, 5).
                if (GooglePayResult.isSuccess) {
                    if (GooglePayResult.price > 0) {
                        if (isMonth) {
                            FacebookShareManager.logSubscribeEvent(productId, GooglePayResult.price);
                        } else {
                            FacebookShareManager.logPurchaseEvent(GooglePayResult.price);
                        }
                    }
                }


                // A null fd is tolerated; the Facebook event is still logged.
                if (GooglePayResult.isSuccess) {
                    if (fd != null)
                        fd.onResult(true);
                } else {

                    if (fd != null)
                        fd.onResult(false);
                }
            }
        });
    }


}
