/*
 * Static entry points the game calls for ads, analytics, VIP status and remote ad config. Load and
 * show requests carry BiddingItem entries whose plat field selects a BaseBid through
 * BaseBid.getBid, and items with no matching bid are skipped. Showing is posted to the UI thread.
 * getAdConfig reads remote config on a ThreadPool worker and hands the result to the caller's
 * callback there. Banner state comes from BannerManager, and VIP status from a stored integer.
 */
package com.cs.sdk;

import android.app.Activity;

import com.cs.sdk.ad.BannerManager;
import com.cs.sdk.ad.BaseBid;
import com.cs.sdk.ad.BiddingItem;
import com.cs.sdk.ad.ChannelType;
import com.cs.sdk.ad.PushType;
import com.cs.sdk.analysis.FirebaseAnalystics;
import com.cs.sdk.facebook.FacebookShareManager;
import com.cs.sdk.fcm.FirebaseRemoteConfigManager;
import com.cs.sdk.inf.AdEventListener;

import java.util.List;

/**
 * 广告api 接口实现类
 */
public class AdAPI {
    /**
     * adType is only logged. Each item loads on its own: an exception from one item is printed and
     * the loop moves on to the next. A null or empty list does nothing.
     */
    public static void LoadAd(int adType, List<BiddingItem> adList){
        log("LoadAd>> " + adType);
        if (adList == null || adList.size() == 0) return;
        for (BiddingItem adItem : adList) {
            log("LoadAd>> " + adType + " >> " + adItem);
            try {
                final BaseBid bid = BaseBid.getBid(adItem.plat);
                if (bid == null){
                    continue;
                }
                bid.load(adItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * position is only logged, and item must be non-null because item.plat is read before any
     * check.
     */
    public static void ShowAd(int position, BiddingItem item){
        log("ShowAd>> " + position + " ||> " + item);
        final BaseBid bid = BaseBid.getBid(item.plat);
        if (bid == null){
            return;
        }
        // The bid lookup runs on the calling thread; only showAd itself is posted to the UI
        // thread.
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                bid.showAd(item);
            }
        });
    }

    public static boolean hasAdType(String plat, int type){
        log("hasAdType>> " + plat + " ||> " + type);
        ChannelType channelType = ChannelType.paresType(plat);
        PushType pushType = PushType.Parse(type);
        // An unrecognized platform string or type code returns false without looking up a bid.
        if (channelType == ChannelType.Null || pushType == PushType.Null){
            return false;
        }
        BaseBid bid = BaseBid.getBid(channelType);
        if (bid == null){
            return false;
        }
        return bid.hasType(pushType);
    }

    public static boolean checkIsVIP(){
        // Only a stored value of exactly 1 counts as VIP; a missing key reads as 0.
        int value = DataCenter.GetIntFromSp("is_ad_vip", 0);
        return value == 1;
    }


    public static void sendFacebookLog(String eventType, String eventJson){
        FacebookShareManager.sendEvent(eventType, eventJson);
    }
    public static Activity getActivity(){
        return GlobalHelper.getmCurrentActivity();
    }

    public static void sendFirebaseLog(String eventType, String eventJson){
        FirebaseAnalystics.Send(eventType, eventJson);
    }

    public static void registerGlobalAdEventsListener(AdEventListener listener){
        log("AdAPI registerGlobalAdEventsListener>> " + listener);
        BaseBid.setGlobalAdEventListener(listener);
    }

    public static void hideBanner(){
        BannerManager.hideBanner();
    }

    public static boolean isBannerShown(){
        return BannerManager.isBannerShown();
    }

    public static int getBannerHeight(){
        Logger.e("getBannerHeight: "+BannerManager.isBannerShown + ", "+BannerManager.bannerHeight);
        // A hidden banner reports 0 whatever bannerHeight holds, so callers can reserve space only
        // while a banner is shown.
        if(!BannerManager.isBannerShown) return 0;
        return BannerManager.bannerHeight;
    }

    public static String getDefaultAdConfig(){
        return "";
    }

    public static void getAdConfig(final Action<String> callback){
        log("getAdConfig");

        // The wrapper accepts a null callback and simply drops the result.
        final Action<String> action = new Action<String>() {
            @Override
            public void onResult(String value) {
                if(callback != null){
                    callback.onResult(value);
                }
            }
        };

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String defConfig = getDefaultAdConfig();
                long timeout = 120L;
                // waitRemoteConfig blocks this pool thread while it reads key lt_bidding_ads, with
                // getDefaultAdConfig() as the fallback. The callback then runs on this worker, not
                // on the UI thread.
                String value = FirebaseRemoteConfigManager.waitRemoteConfig("lt_bidding_ads", defConfig, timeout);
                action.onResult(value);
            }
        });

    }

    public static void log(String msg){
        Logger.i("CSSDK_LOG", "||>" + msg);
    }

}
