/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd, written for this project from its
 * callers (AdmobController). It is not the vendor's code.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ShowOnceAd;

/**
 * A loaded interstitial: a show reports shown, impression, then dismissed.
 */
public class InterstitialAd extends ShowOnceAd {

    private InterstitialAd() {
    }

    /**
     * An empty ad unit id fails with AdRequest.ERROR_CODE_INVALID_REQUEST; any other id loads.
     */
    public static void load(Context context, final String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = checkUnit(adUnitId);
                if (error != null) {
                    callback.onAdFailedToLoad(error);
                } else {
                    callback.onAdLoaded(new InterstitialAd());
                }
            }
        });
    }

    public void show(Activity activity) {
        showOnce(null);
    }
}
