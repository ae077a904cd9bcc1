/*
 * Stand-in for the Facebook Audience Network SDK's RewardedVideoAd, written for this project from
 * its callers (FacebookController). It is not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * A rewarded video: a show reports impression, video completed (the reward), then closed.
 */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void played(RewardedVideoAdListener l) {
        l.onLoggingImpression(this);
        l.onRewardedVideoCompleted();
        l.onRewardedVideoClosed();
    }
}
