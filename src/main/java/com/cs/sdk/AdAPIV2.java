/*
 * A string-based twin of AdAPI for callers that pass JSON instead of Java objects, such as the
 * UnityHelper bridge. Ad lists and single items are parsed into BiddingItem with BiddingItem.parse
 * and then handed to AdAPI, and most other methods forward unchanged. setEventObjName registers a
 * global ad event listener that turns each ad event into a UnityHelper message named after that
 * event. getAdConfig delivers the remote config as a message to the given object and method.
 */
package com.cs.sdk;

import com.cs.sdk.ad.BiddingItem;
import com.cs.sdk.inf.AdEventListener;
import com.cs.sdk.unity.UnityHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告api 接口实现类V2
 * 用于接收json 不安全的数据
 */
public class AdAPIV2 {
    /**
     * adList must be a JSON array of objects, and each element is re-serialized and parsed
     * separately. AdAPI.LoadAd runs only after every element has parsed, so one bad element drops
     * the whole batch.
     */
    public static void LoadAd(int adType, String adList){
        log("LoadAd>> " + adType + " ||> " + adList);
        try {
            List<BiddingItem> biddingItems = new ArrayList<>();
            JSONArray array = new JSONArray(adList);
            for (int i = 0; i < array.length(); i++) {
                biddingItems.add(BiddingItem.parse(array.getJSONObject(i).toString()));
            }
            AdAPI.LoadAd(adType, biddingItems);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void ShowAd(int position, String item){
        log("ShowAd>> " + position + " ||> " + item);
        // The parsed item goes to AdAPI.ShowAd, which looks up its bid here and shows it on the UI
        // thread.
        AdAPI.ShowAd(position, BiddingItem.parse(item));
    }

    public static boolean hasAdType(String plat, int type){
        return AdAPI.hasAdType(plat,type);
    }

    public static boolean checkIsVIP(){
        return AdAPI.checkIsVIP();
    }


    public static void sendFacebookLog(String eventType, String eventJson){
        AdAPI.sendFacebookLog(eventType, eventJson);
    }

    public static void sendFirebaseLog(String eventType, String eventJson){
        AdAPI.sendFirebaseLog(eventType, eventJson);
    }

    public static void sendLTLog(final String eventName, final int level, final int adp, final String pkgName, final String version){
    }
    public static void setEventObjName(final String objName){
        log("setEventObjName>> " + objName);
        // Each event goes to objName, with the listener method's name as the target method, e.g. a
        // failed load calls onLoadFail on objName with the JSON payload.
        AdAPI.registerGlobalAdEventsListener(new AdEventListener() {
            // The payload carries code, msg and the item's revert field. If a put throws, for
            // instance on a null item, the fields added before it are still returned.
            private String getJson(int code, String msg, BiddingItem item){
                JSONObject object = new JSONObject();
                try {
                    object.put("code", code);
                    object.put("msg", msg);
                    object.put("revert", item.revert);
                }catch (Exception e){
                    e.printStackTrace();
                }

                return object.toString();
            }

            @Override
            public void onLoadSuccess(int code, String msg, BiddingItem item) {
                UnityHelper.UnitySendMessage(objName, "onLoadSuccess", getJson(code, msg, item));
            }

            @Override
            public void onLoadFail(int code, String msg, BiddingItem item) {
                UnityHelper.UnitySendMessage(objName, "onLoadFail", getJson(code, msg, item));
            }

            @Override
            public void onStartShow(BiddingItem item) {
                // Start-show events have no code or message of their own, so code 1 and msg "1"
                // are sent; onClose below does the same.
                UnityHelper.UnitySendMessage(objName, "onStartShow", getJson(1, "1", item));
            }

            @Override
            public void onPlaySuccess(int code, String msg, BiddingItem item) {
                UnityHelper.UnitySendMessage(objName, "onPlaySuccess", getJson(code, msg, item));
            }

            @Override
            public void onPlayFail(int code, String msg, BiddingItem item) {
                UnityHelper.UnitySendMessage(objName, "onPlayFail", getJson(code, msg, item));
            }

            @Override
            public void onClose(BiddingItem item) {
                UnityHelper.UnitySendMessage(objName, "onClose", getJson(1, "1", item));
            }
        });
    }

    public static void hideBanner(){
        AdAPI.hideBanner();
    }

    public static boolean isBannerShown(){
        return AdAPI.isBannerShown();
    }

    public static int getBannerHeight(){
        return AdAPI.getBannerHeight();
    }

    public static String getDefaultAdConfig(){
        return AdAPI.getDefaultAdConfig();
    }

    public static void getAdConfig(final String objName, final String method){
        log("getAdConfig>> " + objName + " ||> " + method);
        // The message is sent from the ThreadPool worker that fetched the config, once
        // waitRemoteConfig returns.
        AdAPI.getAdConfig(new Action<String>() {
            @Override
            public void onResult(String value) {
                UnityHelper.UnitySendMessage(objName, method, value);
            }
        });
    }

    public static void log(String msg){
        AdAPI.log(msg);
    }

}
