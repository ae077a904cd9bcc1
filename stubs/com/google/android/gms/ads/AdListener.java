/*
 * Stand-in for the Google Mobile Ads SDK's AdListener, written for this project from its callers
 * (AdmobController's banner listener). It is not the vendor's code.
 */
package com.google.android.gms.ads;

/**
 * Banner events. Every method is an empty default, so a caller overrides only what it needs.
 * Load failures come as a LoadAdError.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
