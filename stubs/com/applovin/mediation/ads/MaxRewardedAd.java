/*
 * Stand-in for the AppLovin MAX SDK's MaxRewardedAd, written for this project from its callers
 * (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;

/**
 * A rewarded ad for one ad unit; getInstance returns the same object for the same unit. A load
 * makes it ready for one show. Listener calls are posted to the main looper.
 */
public class MaxRewardedAd {
    private static final HashMap<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private static final String REWARD_LABEL = "reward";
    private static final int REWARD_AMOUNT = 1;

    private final String adUnitId;
    private final MaxAd ad;
    private volatile MaxRewardedAdListener listener;
    private volatile boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.ad = new MaxAd(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        synchronized (INSTANCES) {
            MaxRewardedAd instance = INSTANCES.get(adUnitId);
            if (instance == null) {
                instance = new MaxRewardedAd(adUnitId);
                INSTANCES.put(adUnitId, instance);
            }
            return instance;
        }
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * An empty ad unit id fails with INVALID_AD_UNIT_ID; any other id loads.
     */
    public void loadAd() {
        final MaxRewardedAdListener l = listener;
        final boolean valid = adUnitId != null && adUnitId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    ready = true;
                }
                if (l == null) {
                    return;
                }
                if (valid) {
                    l.onAdLoaded(ad);
                } else {
                    l.onAdLoadFailed(adUnitId, new MaxError(MaxError.INVALID_AD_UNIT_ID, "The ad unit ID is empty."));
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Reports displayed, video started, video completed, the reward, then hidden, as separate
     * posts in that order. Without a loaded ad it reports onAdDisplayFailed with
     * FULLSCREEN_AD_NOT_READY.
     */
    public void showAd() {
        Handler handler = new Handler(Looper.getMainLooper());
        final MaxRewardedAdListener l = listener;
        if (!ready) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onAdDisplayFailed(ad, new MaxError(MaxError.FULLSCREEN_AD_NOT_READY,
                                "The ad was shown before it had loaded."));
                    }
                }
            });
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onAdDisplayed(ad);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onRewardedVideoStarted(ad);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onRewardedVideoCompleted(ad);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onUserRewarded(ad, new MaxReward(REWARD_LABEL, REWARD_AMOUNT));
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onAdHidden(ad);
                }
            }
        });
    }
}
