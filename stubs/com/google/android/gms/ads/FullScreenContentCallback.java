/*
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback, written for this project
 * from its callers (AdmobController). It is not the vendor's code.
 */
package com.google.android.gms.ads;

/**
 * Events of a full-screen ad's show. Every method is an empty default that callers may call via
 * super.
 */
public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
