/*
 * Stand-in for the AppLovin MAX SDK's MaxRewardedAdListener, written for this project from its
 * callers (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
