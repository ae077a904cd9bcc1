/*
 * Stand-in for the AppLovin MAX SDK's MaxReward, written for this project from its callers
 * (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.mediation;

/**
 * The reward handed to MaxRewardedAdListener.onUserRewarded.
 */
public class MaxReward {
    private final String label;
    private final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
