/*
 * Static entry points for the game, which forward to analytics, Facebook sharing, Remote Config,
 * toasts and dialogs, and drive the Google Play store page and in-app review. initAPI must run
 * first: it turns on logging and asks Play Core for a ReviewInfo asynchronously, keeping it in a
 * static field, and jumpToGP can show the review only after that request has succeeded. The store
 * jump and the review flow both increment the same "_goto_gp_times" preference counter through
 * DataCenter and send the same analytics event. Several methods use the activity registered with
 * GlobalHelper, so setCurrentActivity must be called beforehand.
 */
package com.cs.sdk;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.cs.sdk.analysis.FirebaseAnalystics;
import com.cs.sdk.facebook.FacebookShareManager;
import com.cs.sdk.fcm.FirebaseRemoteConfigManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class GPSDK {

    private static ReviewManager reviewManager;
    /**
     * Stays null until the review request completes successfully, and remains null if it fails.
     */
    private static ReviewInfo reviewInfo;

    /**
     * The context argument only drives logging setup; the review manager is built from
     * GlobalHelper's activity.
     */
    public static void initAPI(final Activity context) {
        Log.e("Unity","initAPI ");
        Logger.initLog(context);

        reviewManager = ReviewManagerFactory.create(GlobalHelper.getmCurrentActivity());
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> request) {
                if (request.isSuccessful()) {
                    //如果成功，我们获取到了预加载的reviewInfo，可以用这个来加载最终的评论界面
                    reviewInfo = request.getResult();
                    Logger.e("reviewManager.requestReviewFlow success");

                }else{
                    Logger.e("reviewManager.requestReviewFlow fail");
                }

            }
        });
    }

    /**
     * The counter and the event are recorded before the intent starts, so a jump that fails to
     * open is still counted; the intent targets the Play Store app package.
     */
    public static void jumpToGPUpdate(){
        int times = DataCenter.GetIntFromSp("_goto_gp_times", 0);
        FirebaseAnalystics.Send("GP_COMMNOT_JumpGp","");
        // 更新跳转次数
        DataCenter.SetIntToSp("_goto_gp_times", times+1);
        Uri uri = Uri.parse("market://details?id=" + GlobalHelper.getmCurrentActivity().getPackageName());
        Utils.startIntent(GlobalHelper.getmCurrentActivity(), uri, "com.android.vending");
    }


    /**
     * Returns with only a log line when initAPI was never called or its request failed or has not
     * finished yet.
     */
    public static void jumpToGP() {
        if(reviewManager==null || reviewInfo ==null){
            Logger.e("reviewManager == null || reviewInfo == null");
            return ;
        }

        Task<Void> flow = reviewManager.launchReviewFlow(GlobalHelper.getmCurrentActivity(), reviewInfo);
        // Play Core reports completion without saying whether the user rated, so this listener
        // counts every finished flow.
        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // 评分流程结束后上报并记录跳转次数
                int times = DataCenter.GetIntFromSp("_goto_gp_times", 0);
                FirebaseAnalystics.Send("GP_COMMNOT_JumpGp","");
                DataCenter.SetIntToSp("_goto_gp_times", times + 1);
            }
        });
    }

    public static void sendJoinGroupPageShow(){
        FirebaseAnalystics.Send("JoinFBGrop","Show");
    }

    /**
     * Shows the toast only when the named test package is installed, the same condition
     * Logger.initLog uses to turn logging on.
     */
    public static void showTestToast(String str){
        if(!Utils.isInstall(GlobalHelper.getmCurrentActivity(), "com.joym.log.test"))
        {
            return;
        }

        showToastT(str);

    }

    public static void showDialog(String msg) {
        Utils.showTipsDialog(msg);
    }


    public static void sendFBEvent(String eventName, String value) {
        FacebookShareManager.sendEvent(eventName, value);
    }

    public static void sendFBValueEvent(String eventName, double price) {
        FacebookShareManager.sendFBValueEvent(eventName, price);
    }
    public static void sendFirebaseEvent(String eventName, String value)
    {
        FirebaseAnalystics.Send(eventName, value);
    }

    public static boolean isInstallFB()
    {
        return Utils.isInstall(GlobalHelper.getmCurrentActivity(),"com.facebook.katana");
    }

    public static void showToastT(String strToast){
        Logger.i("showToastT " + strToast);
        GlobalHelper.showToast(strToast);
    }

    public static void exitGame() {
        Logger.i("exitGame");
        // Ends the process at once, without finishing activities or running their lifecycle
        // callbacks.
        System.exit(0);
    }

    /**
     * Pass-through to FirebaseRemoteConfigManager, where the defaults are applied; the three
     * methods below follow the same pattern.
     */
    public static String getRemoteStringParam(String key, String defaultStringValue) {
        return FirebaseRemoteConfigManager.getString(key, defaultStringValue);
    }

    public static boolean getRemoteBooleanParam(String key, boolean defaultValue) {
        return FirebaseRemoteConfigManager.getBoolean(key, defaultValue);
    }

    public static double getRemoteDoubleParam(String key, double defaultValue) {
        return FirebaseRemoteConfigManager.getDouble(key, defaultValue);
    }

    public static long getRemoteLongParam(String key, long defaultValue) {
        return FirebaseRemoteConfigManager.getLong(key, defaultValue);
    }
}
