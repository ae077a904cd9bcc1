/*
 * Stand-in for the Google consent SDK's ConsentInformation, written for this project from its
 * callers (AdmobController). It is not the vendor's code.
 */
package com.google.ads.consent;

import android.content.Context;

/**
 * One instance per process that holds the consent status the app last set. It starts as UNKNOWN.
 */
public class ConsentInformation {
    private static ConsentInformation instance;

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public synchronized void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }
}
