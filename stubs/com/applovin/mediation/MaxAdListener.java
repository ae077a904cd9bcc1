/*
 * Stand-in for the AppLovin MAX SDK's MaxAdListener, written for this project from its callers
 * (ApplovinMAXController, which hands a MaxAdViewAdListener to MaxInterstitialAd). It is not the
 * vendor's code.
 */
package com.applovin.mediation;

/**
 * Events common to every MAX ad format.
 */
public interface MaxAdListener {

    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);
}
