/*
 * Unity Ads controller that supports only rewarded Video. doInitSDK starts UnityAds with appId and
 * passes the init listener's outcome to BaseBid. loadAd requests the placement named by appUnit,
 * and showAd plays it on the current activity. Each listener reports load and show outcomes
 * through BaseBid's static event methods, using the item it captured.
 */
package com.cs.sdk.ad;

import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;

public class UnityController extends BaseBid {

    private static UnityController _instance = new UnityController();

    public static UnityController getInstance() {
        return _instance;
    }

    @Override
    public void doInitSDK(String appId, String appKey, String setting) {

        UnityAds.initialize(GlobalHelper.getmCurrentActivity(), appId, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                sendInitResult(true);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                sendInitResult(false);
            }
        });
    }

    @Override
    public boolean hasType(PushType type) {
        switch (type) {
            case Video:
                return true;
        }
        return false;
    }

    /**
     * Holds the last item loaded for each unit; a second load of the same unit replaces the entry.
     */
    private HashMap<String, BiddingItem> detailMap = new HashMap<>();

    private void loadVideo(final BiddingItem detail) {

        detailMap.put(detail.appUnit, detail);

        UnityAds.load(detail.appUnit, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Logger.i("UnityAds onUnityAdsReady: " + placementId);

                sendLoadResult(true, 1, "", detail);
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Logger.i("UnityAds onUnityAdsError: " + error + ", " + message);
                // The error's enum ordinal becomes the numeric code, so the code depends on the
                // order of UnityAdsLoadError's constants.
                int err = error.ordinal();

                sendLoadResult(false, err, message, detail);
            }
        });
    }

    @Override
    public void loadAd(BiddingItem it) {
        // Items that are not Video load nothing and receive no load result.
        switch (it.type) {
            case Video:
                loadVideo(it);
                break;
        }
    }

    @Override
    public void showAd(BiddingItem it) {
        switch (it.type) {
            case Video:
                UnityAds.show(GlobalHelper.getmCurrentActivity(), it.appUnit, new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                        // A show failure sends the error constant's name as the message and no
                        // close event.
                        sendPlayResult(false, error.name(), it);
                    }

                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                        Logger.i("UnityAds onUnityAdsStart: " + placementId);
                        sendDisplayEvent(it);
                    }

                    @Override
                    public void onUnityAdsShowClick(String placementId) {

                    }

                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                        Logger.i("UnityAds onUnityAdsFinish: " + placementId + ", " + state);
                        // Only COMPLETED counts as success. Any other completion state reports
                        // failure with "skip", and the close event follows in both cases.
                        if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                            sendPlayResult(true, "", it);
                        } else {
                            sendPlayResult(false, "skip", it);
                        }

                        sendCloseEvent(it);
                    }
                });
                break;
        }
    }
}
