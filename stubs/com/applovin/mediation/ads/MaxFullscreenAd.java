/*
 * Stand-in for what the AppLovin MAX SDK's MaxInterstitialAd and MaxRewardedAd share, written for
 * this project from its callers (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * A full-screen ad for one ad unit. A load makes it ready for one show. Listener calls are posted
 * to the main looper.
 */
public abstract class MaxFullscreenAd<L extends MaxAdListener> {
    private final String adUnitId;
    final MaxAd ad;
    private volatile L listener;
    private volatile boolean ready;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.ad = new MaxAd(adUnitId);
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /**
     * An empty ad unit id fails with INVALID_AD_UNIT_ID; any other id loads.
     */
    public void loadAd() {
        final L l = listener;
        final boolean valid = adUnitId != null && adUnitId.length() > 0;
        post(new Runnable() {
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
     * Runs the show's callbacks in the SDK's order. Without a loaded ad it reports
     * onAdDisplayFailed with FULLSCREEN_AD_NOT_READY.
     */
    public void showAd() {
        final L l = listener;
        final boolean wasReady = ready;
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (wasReady) {
                    played(l);
                } else {
                    l.onAdDisplayFailed(ad, new MaxError(MaxError.FULLSCREEN_AD_NOT_READY,
                            "The ad was shown before it had loaded."));
                }
            }
        });
    }

    /** The callbacks of one show. */
    abstract void played(L l);

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
