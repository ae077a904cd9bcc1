/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest, written for this project from its callers
 * (AdmobController). It is not the vendor's code.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An ad request. It carries no targeting: the stand-in serves every request alike.
 */
public class AdRequest {
    /** Load error code for a request that cannot be served, such as one with an empty ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /**
     * No test devices can be registered with the stand-in, so this is always false.
     */
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
