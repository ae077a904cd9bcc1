/*
 * Logs Facebook app events through one AppEventsLogger, created on first use and shared by the
 * static methods. Each public method wraps its logger call in a catch-all handler. If the logger
 * cannot be created, getFBLogger returns null, the call throws, the handler catches it and the
 * event is dropped. sendEvent turns a JSON object string into string parameters, while the other
 * methods log purchases, subscriptions or plain numeric values.
 */
package com.cs.sdk.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;

import org.json.JSONObject;

public class FacebookShareManager {
    private static AppEventsLogger mFBLogger = null;

    /**
     * Builds the logger from GlobalHelper's current activity and caches it. Returns null if
     * creation throws and leaves the field null, so the next call tries again.
     */
    private static AppEventsLogger getFBLogger() {
        try {
            if (mFBLogger == null) {

                mFBLogger = AppEventsLogger.newLogger(GlobalHelper.getmCurrentActivity());

            }
            return mFBLogger;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void logPurchaseEvent(float dMulCoinPrice) {
        // Zero and negative prices are skipped, so no purchase event is sent for them.
        if (dMulCoinPrice <= 0)
            return;

        try {

            getFBLogger().logPurchase(BigDecimal.valueOf(dMulCoinPrice), Currency.getInstance("USD"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logSubscribeEvent(String OrderId, double dCat) {
        final Bundle param = new Bundle();
        param.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, OrderId);
        param.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");

        try {

            // dCat is logged as the event's value to sum, with the order id and USD currency as
            // parameters.
            getFBLogger().logEvent("Subscribe", dCat, param);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sendAppActivatedEvent() {
        try{
            // The empty JSON string sends the call down sendEvent's branch without parameters.
            sendEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP, "");
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    public static void sendEvent(String eventName, String jsonString) {
        Logger.i("sendEvent:" + eventName + " ==> " + jsonString);
        // Null or empty JSON logs the bare event name. Otherwise each top-level key is copied as a
        // string parameter, and if parsing fails the event is still logged with an empty Bundle.
        if(TextUtils.isEmpty(jsonString)){
            try{
                getFBLogger().logEvent(eventName);
            }catch(Throwable e){
                e.printStackTrace();
            }
            return;
        }
        Bundle diagParam = new Bundle();
        try {
            JSONObject event_params = new JSONObject(jsonString);
            Iterator it = event_params.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                diagParam.putString(key, event_params.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getFBLogger().logEvent(eventName, diagParam);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sendFBValueEvent(String eventName, double valueToSum) {
        try {
            Logger.i("sendFBValueEvent:" + eventName + " ==> " + valueToSum);

            getFBLogger().logEvent(eventName, valueToSum);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
