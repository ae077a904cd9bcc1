/*
 * Abstract payment backend. The public entry points initPay, buyProduct and doGetChargesDetail
 * each post work to the UI thread through GlobalHelper.runOnUIThread, then call the matching
 * abstract deal method a subclass supplies. A missed-order listener is kept in one static field,
 * and subclasses pass results to it through dealMissOrder.
 */
package com.cs.sdk.pay;

import android.app.Activity;

import com.cs.sdk.Action;
import com.cs.sdk.GlobalHelper;

import org.json.JSONObject;

public abstract  class PayBase {


    protected abstract void dealInit(Activity context);


    /**
     * 购买商品
     *
     * @param isSub          是否为订阅
     * @param productId      混服商品id
     * @param result_f_param 购买完成回调  feed 上报
     */
    protected abstract void dealBuy(final boolean isSub, final String productId, Action<PayResult> result_f_param);


    //产品订阅是否有效
    protected abstract boolean getSubProductStatus(String productId);


    public void setMissOrderListener(Action<String> call) {
        mMissOrderListener = call;
    }


    /**
     * Static, so a listener set through any instance is seen by every PayBase instance, and each
     * new set replaces the previous one.
     */
    private static Action<String> mMissOrderListener;


    /**
     * Does nothing while no listener has been set, so the result is dropped.
     */
    protected void dealMissOrder(String GooglePayResult) {
        if (mMissOrderListener != null) {
            mMissOrderListener.onResult(GooglePayResult);
        }
    }


    /**
     * 新建一个订单，返回订单ID
     *
     * @param productId
     * @param call
     */
    protected abstract void dealGetChargeDetail(String productId, Action<String> call);


    /**
     * Returns null unless a subclass overrides it; PaymentAPI turns null into an empty string.
     */
    public JSONObject getChargeDetailImmediate(String cId) {
        return null;
    }


    public void initPay(final Activity context) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealInit(context);
            }
        });
    }


    /**
     * The call returns before the purchase runs; feed is handed on unchanged to dealBuy, which is
     * responsible for invoking it.
     */
    public void buyProduct(final boolean isSub, final String productId, final Action<PayResult> feed) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealBuy(isSub, productId, feed);
            }
        });
    }


    public   void doGetChargesDetail(final String productId, final Action<String> call) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealGetChargeDetail(productId, call);
            }
        });
    }

}
