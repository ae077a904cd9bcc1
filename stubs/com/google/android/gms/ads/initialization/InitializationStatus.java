/*
 * Stand-in for the Google Mobile Ads SDK's InitializationStatus, written for this project from
 * its callers (AdmobController). It is not the vendor's code.
 */
package com.google.android.gms.ads.initialization;

/**
 * Handed to OnInitializationCompleteListener. The caller reads nothing from it, so it has no
 * members.
 */
public interface InitializationStatus {
}
