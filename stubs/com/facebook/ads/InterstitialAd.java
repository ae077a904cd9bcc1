/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd, written for this project from
 * its callers (FacebookController). It is not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * An interstitial: a show reports displayed, impression, then dismissed.
 */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void played(InterstitialAdListener l) {
        l.onInterstitialDisplayed(this);
        l.onLoggingImpression(this);
        l.onInterstitialDismissed(this);
    }
}
