/*
 * Stand-in for the Unity Ads SDK's IUnityAdsInitializationListener, written for this project from
 * its callers (UnityController). It is not the vendor's code.
 */
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {

    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
