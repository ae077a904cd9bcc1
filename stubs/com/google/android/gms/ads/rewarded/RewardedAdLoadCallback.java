/*
 * Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback, written for this project from
 * its callers (AdmobController). It is not the vendor's code.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/**
 * Result of RewardedAd.load. Both methods are empty defaults that callers may call via super.
 */
public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
