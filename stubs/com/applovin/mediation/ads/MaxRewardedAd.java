/*
 * Stand-in for the AppLovin MAX SDK's MaxRewardedAd, written for this project from its callers
 * (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;

/**
 * A rewarded ad; getInstance returns the same object for the same unit. A show reports displayed,
 * video started, video completed, the reward, then hidden.
 */
public class MaxRewardedAd extends MaxFullscreenAd<MaxRewardedAdListener> {
    private static final HashMap<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd instance = INSTANCES.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, instance);
        }
        return instance;
    }

    @Override
    void played(MaxRewardedAdListener l) {
        l.onAdDisplayed(ad);
        l.onRewardedVideoStarted(ad);
        l.onRewardedVideoCompleted(ad);
        l.onUserRewarded(ad, new MaxReward("reward", 1));
        l.onAdHidden(ad);
    }
}
