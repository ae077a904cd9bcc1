/*
 * Stand-in for the AppLovin MAX SDK's MaxError, written for this project from its callers
 * (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.mediation;

/**
 * An error code and message, as handed to the load and display failure callbacks.
 */
public class MaxError {
    /** Display error: a full-screen ad was shown before it had loaded. */
    public static final int FULLSCREEN_AD_NOT_READY = -24;
    /** Load error: the ad unit id is empty. */
    public static final int INVALID_AD_UNIT_ID = -5603;

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The stand-in has no waterfall to describe, so this is the error message.
     */
    public String getAdLoadFailureInfo() {
        return message;
    }
}
