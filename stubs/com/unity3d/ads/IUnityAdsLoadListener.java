/*
 * Stand-in for the Unity Ads SDK's IUnityAdsLoadListener, written for this project from its
 * callers (UnityController). It is not the vendor's code.
 */
package com.unity3d.ads;

public interface IUnityAdsLoadListener {

    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
