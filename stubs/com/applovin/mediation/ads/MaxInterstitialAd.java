/*
 * Stand-in for the AppLovin MAX SDK's MaxInterstitialAd, written for this project from its
 * callers (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * An interstitial for one ad unit. A load makes it ready for one show. Listener calls are posted
 * to the main looper.
 */
public class MaxInterstitialAd {
    private final String adUnitId;
    private final MaxAd ad;
    private volatile MaxAdListener listener;
    private volatile boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.ad = new MaxAd(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * An empty ad unit id fails with INVALID_AD_UNIT_ID; any other id loads.
     */
    public void loadAd() {
        final MaxAdListener l = listener;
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
     * Reports displayed, then hidden, as separate posts in that order. Without a loaded ad it
     * reports onAdDisplayFailed with FULLSCREEN_AD_NOT_READY.
     */
    public void showAd() {
        Handler handler = new Handler(Looper.getMainLooper());
        final MaxAdListener l = listener;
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
                    l.onAdHidden(ad);
                }
            }
        });
    }
}
