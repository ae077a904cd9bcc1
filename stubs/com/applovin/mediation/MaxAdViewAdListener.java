/*
 * Stand-in for the AppLovin MAX SDK's MaxAdViewAdListener, written for this project from its
 * callers (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
