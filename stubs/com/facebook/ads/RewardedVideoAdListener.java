/*
 * Stand-in for the Facebook Audience Network SDK's RewardedVideoAdListener, written for this
 * project from its callers (FacebookController). It is not the vendor's code.
 */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
