/*
 * Stand-in for the AppLovin SDK's AppLovinSdkConfiguration, written for this project from its
 * callers (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.sdk;

/**
 * Handed to SdkInitializationListener once the SDK is initialized.
 */
public class AppLovinSdkConfiguration {

    public enum ConsentDialogState {
        UNKNOWN,
        APPLIES,
        DOES_NOT_APPLY
    }

    AppLovinSdkConfiguration() {
    }

    /**
     * The stand-in does not look up the user's region, so whether a consent dialog applies is
     * UNKNOWN.
     */
    public ConsentDialogState getConsentDialogState() {
        return ConsentDialogState.UNKNOWN;
    }
}
