/*
 * Acts as the Unity game against the SDK under Robolectric: a plain activity is set as the current
 * one, then the ad, payment, Google Play and asset-pack entry points are called in the order a
 * game would call them. Each reply that reaches the game is logged under the "Unity" tag as a line
 * starting with "UnitySendMessage". settle() prints only the lines added since its last run,
 * tracked by the printed field. Because call() settles before printing its heading, the replies to
 * one step appear under that step and not under the next.
 */
package com.cs.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cs.sdk.AabResControler;
import com.cs.sdk.AdAPIV2;
import com.cs.sdk.GPSDK;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.fcm.FirebaseRemoteConfigManager;
import com.cs.sdk.pay.Payment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Does the Unity game's part, and no more: sets its activity as the current one, makes the calls
 * its C# scripts make, and prints each UnitySendMessage that comes back: ./run.sh example
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * How many UnitySendMessage lines have been printed so far; settle() prints from this index to
     * the end and then moves it forward.
     */
    private int printed = 0;

    @Test
    public void play() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(game);
        FirebaseRemoteConfigManager.initModule(); // as the launch shell does once FCM has a token

        call("AdAPIV2.setEventObjName(\"AdManager\") + LoadAd, one item per channel");
        AdAPIV2.setEventObjName("AdManager");
        // Slot 0 gets a JSON array of four items, one per channel, of types 0, 1, 1 and 0; each
        // item's revert echoes its unit.
        AdAPIV2.LoadAd(0, "[" + item("admob", 0, "inter-1") + "," + item("facebook", 1, "fb-video-1") + ","
                + item("unity", 1, "Rewarded_Android") + "," + item("applovinMAX", 0, "max-inter-1") + "]");
        call("AdAPIV2.ShowAd for each");
        AdAPIV2.ShowAd(0, item("admob", 0, "inter-1"));
        AdAPIV2.ShowAd(1, item("facebook", 1, "fb-video-1"));
        AdAPIV2.ShowAd(2, item("unity", 1, "Rewarded_Android"));
        AdAPIV2.ShowAd(3, item("applovinMAX", 0, "max-inter-1"));
        call("AdAPIV2.ShowAd admob banner at the bottom");
        // String.replace swaps every closing brace, so both the item and its nested revert gain
        // bottom:true and bgColor -16776961, which as an ARGB int is 0xFF0000FF.
        AdAPIV2.ShowAd(4, item("admob", 2, "banner-1").replace("}", ",\"bottom\":true,\"bgColor\":-16776961}"));
        settle();
        // Read after settle so the banner shown just before has been laid out and added.
        System.out.println("  isBannerShown=" + AdAPIV2.isBannerShown() + " getBannerHeight=" + AdAPIV2.getBannerHeight()
                + " hasAdType(applovinMAX, video)=" + AdAPIV2.hasAdType("applovinMAX", 1));
        call("AdAPIV2.getAdConfig(\"AdManager\", \"OnAdConfig\")");
        AdAPIV2.getAdConfig("AdManager", "OnAdConfig");

        call("Payment.initSDK, getChargeDetailImmediate, getChargesDetail, buy");
        Payment.initSDK(new String[]{"coinpack1"}, new String[]{"monthcard"});
        settle();
        System.out.println("  getChargeDetailImmediate(coinpack1) = " + Payment.getChargeDetailImmediate("coinpack1"));
        Payment.getChargesDetail("monthcard", "Shop", "OnChargeDetail");
        Payment.buy("coinpack1", false, "Shop", "OnBuy");

        call("GPSDK.initAPI, jumpToGP, getRemoteLongParam");
        GPSDK.initAPI(game);
        settle();
        GPSDK.jumpToGP();
        System.out.println("  loadTypeV2 = " + GPSDK.getRemoteLongParam("loadTypeV2", -1));

        call("AabResControler.init, downloadAssets (a pack that is there, one that is not), getAssetsPath");
        // Writes files/assetpacks/level1/assetpack/a.bundle of 2048 zero bytes, so level1 is
        // present on disk while level9, requested below, is not.
        File pack = new File(game.getFilesDir(), "assetpacks/level1/assetpack");
        pack.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pack, "a.bundle"))) {
            out.write(new byte[2048]);
        }
        AabResControler.init("Assets", "OnPackStatus");
        AabResControler.downloadAssets("level1");
        AabResControler.downloadAssets("level9");
        settle();
        System.out.println("  getAssetsPath(level1, a.bundle) = " + AabResControler.getAssetsPath("level1", "a.bundle"));
    }

    /**
     * Builds one ad item as JSON, with appId "app-" plus the channel and a revert object holding
     * the unit. For example, item("admob", 0, "inter-1") gives
     * {"channel":"admob","type":0,"appId":"app-admob","unit":"inter-1","revert":{"unit":"inter-1"}}.
     */
    private static String item(String channel, int type, String unit) {
        return "{\"channel\":\"" + channel + "\",\"type\":" + type + ",\"appId\":\"app-" + channel + "\",\"unit\":\""
                + unit + "\",\"revert\":{\"unit\":\"" + unit + "\"}}";
    }

    /**
     * Settles first so the replies to the previous step are printed before this step's heading.
     */
    private void call(String what) throws InterruptedException {
        settle();
        System.out.println("game calls " + what);
    }

    /** Runs what the SDK posted and prints the messages that reached the game since last time. */
    private void settle() throws InterruptedException {
        // Sixty rounds of 50 ms give the SDK about three seconds to finish and post its replies.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<String> sent = ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("UnitySendMessage")).collect(Collectors.toList());
        // The log list only grows, so the lines from index printed onward are the new ones.
        for (String msg : sent.subList(printed, sent.size())) {
            System.out.println("  -> " + msg);
        }
        printed = sent.size();
    }
}
