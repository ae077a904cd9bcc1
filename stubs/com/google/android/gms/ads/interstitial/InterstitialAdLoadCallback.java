/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback, written for this project
 * from its callers (AdmobController). It is not the vendor's code.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Result of InterstitialAd.load. Both methods are empty defaults that callers may call via super.
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
