/*
 * Stand-in for the Google consent SDK's ConsentStatus, written for this project from its callers
 * (AdmobController). It is not the vendor's code.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
