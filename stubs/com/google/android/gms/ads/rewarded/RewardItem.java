/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem, written for this project from its callers
 * (AdmobController). It is not the vendor's code.
 */
package com.google.android.gms.ads.rewarded;

/**
 * The reward a rewarded ad grants.
 */
public class RewardItem {
    private final int amount;
    private final String type;

    RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
