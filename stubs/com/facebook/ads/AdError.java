/*
 * Stand-in for the Facebook Audience Network SDK's AdError, written for this project from its
 * callers (FacebookController). It is not the vendor's code.
 */
package com.facebook.ads;

/**
 * An error code and message, as handed to AdListener.onError.
 */
public class AdError {
    /** Code for requests the SDK refuses itself: an empty placement id, or show before load. */
    public static final int INTERNAL_ERROR_CODE = 2001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
