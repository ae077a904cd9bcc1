/*
 * Stand-in for the Google Mobile Ads SDK's AdError, written for this project from its callers
 * (AdmobController). It is not the vendor's code.
 */
package com.google.android.gms.ads;

/**
 * An error code and message, as handed to the failure callbacks.
 */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
