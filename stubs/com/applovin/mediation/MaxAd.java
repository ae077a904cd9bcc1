/*
 * Stand-in for the AppLovin MAX SDK's MaxAd, written for this project from its callers
 * (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.mediation;

/**
 * The ad handed to listener callbacks.
 */
public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
