/*
 * Stand-in for the Google Mobile Ads SDK's AdListener, written for this project from its callers
 * (AdmobController's banner listener). It is not the vendor's code.
 */
package com.google.android.gms.ads;

/**
 * Banner events. Every method is an empty default, so a caller overrides only what it needs.
 * onAdFailedToLoad(int) and onAdLeftApplication() are plain methods that the caller declares
 * without @Override; the stand-in AdView reports load failures through onAdFailedToLoad(int).
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
