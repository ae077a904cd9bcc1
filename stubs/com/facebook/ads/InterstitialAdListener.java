/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAdListener, written for this
 * project from its callers (FacebookController). It is not the vendor's code.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
