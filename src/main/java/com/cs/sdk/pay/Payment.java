/*
 * Static bridge for Unity callers. Most methods delegate to PaymentAPI and send each asynchronous
 * result to a Unity object method, named by objectName and methodName, through
 * UnityHelper.UnitySendMessage. getChargeDetailImmediate instead returns its string directly, and
 * getSubProductStatus takes a Java callback.
 */
package com.cs.sdk.pay;

import com.cs.sdk.Action;
import com.cs.sdk.Logger;
import com.cs.sdk.unity.UnityHelper;

public class Payment {


    /**
     * 初始化
     * @param nm 消耗品
     * @param sub 订阅
     */
    public static void initSDK(String[] nm, String[] sub) {

        // Besides storing the ID lists, this triggers payment initialisation, so it has to run
        // before buy or getChargesDetail can rely on an initialised backend.
        PaymentAPI.registerProductIds(nm, sub);
    }


    // 获取订单详情，结果通过UnitySendMessage回传
    public static void getChargesDetail(final String productId, final String objectName, final String methodName) {
        PaymentAPI.getChargesDetail(productId, new Action<String>() {
            @Override
            public void onResult(String GooglePayResult) {
                Logger.d("GetChargesDetail onresult " + GooglePayResult);
                // The result string from the backend is passed to Unity unchanged.
                UnityHelper.UnitySendMessage(objectName, methodName, GooglePayResult);
            }
        });
    }

    public static String getChargeDetailImmediate(String cId){
        return PaymentAPI.getChargeDetailImmediate(cId);
    }

    public static void buy(String productId, boolean isMonth, final String objectName, final String methodName) {
        PaymentAPI.buy(productId, isMonth, new Action<Boolean>() {
            @Override
            public void onResult(Boolean value) {
                // UnitySendMessage carries only strings, so success is sent as "1" and failure as
                // "0".
                if(value){
                    UnityHelper.UnitySendMessage(objectName, methodName, "1");
                }else{
                    UnityHelper.UnitySendMessage(objectName, methodName, "0");
                }

            }
        });
    }


    /**
     * 检测是否有效
     * @param productId
     * @param fd //true表示该订阅有效
     */
    public static void getSubProductStatus(String productId, Action<Boolean> fd) {
        // The status is computed synchronously and fd is called before this method returns.
        PaymentAPI.getSubProductStatus(productId, fd);
    }


    //设置单号丢失监听
    public static void registerMissOrderListener(final String objectName, final String methodName) {
        // The listener lands in PayBase's single static field, so a second registration redirects
        // missed orders to the new object and method.
        PaymentAPI.registerMissOrderListener(new Action<String>() {
            @Override
            public void onResult(String GooglePayResult) {
                Logger.i("dealMissOrder >> " + GooglePayResult);
                UnityHelper.UnitySendMessage(objectName, methodName, GooglePayResult);
            }
        });
    }


}
