/*
 * Stand-in for the Google Mobile Ads SDK's LoadAdError, written for this project from its callers
 * (AdmobController). It is not the vendor's code.
 */
package com.google.android.gms.ads;

/**
 * The error passed to a load callback when a full-screen ad fails to load.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
