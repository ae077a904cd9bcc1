/*
 * Stand-in for the AppLovin MAX SDK's MaxInterstitialAd, written for this project from its
 * callers (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

/**
 * An interstitial: a show reports displayed, then hidden.
 */
public class MaxInterstitialAd extends MaxFullscreenAd<MaxAdListener> {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    @Override
    void played(MaxAdListener l) {
        l.onAdDisplayed(ad);
        l.onAdHidden(ad);
    }
}
