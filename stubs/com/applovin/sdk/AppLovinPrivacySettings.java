/*
 * Stand-in for the AppLovin SDK's AppLovinPrivacySettings, written for this project from its
 * callers (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.sdk;

import android.content.Context;

/**
 * Holds the privacy flags the app sets, for this process.
 */
public class AppLovinPrivacySettings {
    private static volatile boolean hasUserConsent;
    private static volatile boolean isAgeRestrictedUser;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        AppLovinPrivacySettings.isAgeRestrictedUser = isAgeRestrictedUser;
    }
}
