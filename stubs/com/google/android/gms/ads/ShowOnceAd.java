/*
 * Stand-in for what the Google Mobile Ads SDK's InterstitialAd and RewardedAd share, written for
 * this project from its callers (AdmobController). It is not the vendor's code.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * A loaded full-screen ad. It can be shown once; a second show fails with code 1 (ad reused).
 * Callbacks are posted to the main looper.
 */
public abstract class ShowOnceAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Reports shown, impression, the reward (when there is one), then dismissed.
     */
    protected void showOnce(final Runnable reward) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        final boolean again = shown;
        shown = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (again) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (reward != null) {
                    reward.run();
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    /** An empty ad unit id fails with AdRequest.ERROR_CODE_INVALID_REQUEST. */
    protected static LoadAdError checkUnit(String adUnitId) {
        return adUnitId == null || adUnitId.length() == 0
                ? new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid request: the ad unit ID is empty.")
                : null;
    }

    protected static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
