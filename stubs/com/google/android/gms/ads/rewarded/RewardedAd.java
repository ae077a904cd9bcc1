/*
 * Stand-in for the Google Mobile Ads SDK's RewardedAd, written for this project from its callers
 * (AdmobController). It is not the vendor's code.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ShowOnceAd;

/**
 * A loaded rewarded ad: a show reports shown, impression, the earned reward, then dismissed.
 */
public class RewardedAd extends ShowOnceAd {

    private RewardedAd() {
    }

    /**
     * An empty ad unit id fails with AdRequest.ERROR_CODE_INVALID_REQUEST; any other id loads.
     */
    public static void load(Context context, final String adUnitId, AdRequest request,
                            final RewardedAdLoadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = checkUnit(adUnitId);
                if (error != null) {
                    callback.onAdFailedToLoad(error);
                } else {
                    callback.onAdLoaded(new RewardedAd());
                }
            }
        });
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        showOnce(new Runnable() {
            @Override
            public void run() {
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
                }
            }
        });
    }
}
