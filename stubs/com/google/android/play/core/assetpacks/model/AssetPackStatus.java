/*
 * Stand-in for Play Core's assetpacks.model.AssetPackStatus, written for this project from its
 * callers (com.cs.sdk.AppBundleHelper, whose AppBundleDownloadStatus codes use the same numbers);
 * not the vendor's code.
 */
package com.google.android.play.core.assetpacks.model;

/** Values of AssetPackState.status(). */
public @interface AssetPackStatus {
    int UNKNOWN = 0;
    int PENDING = 1;
    int DOWNLOADING = 2;
    int TRANSFERRING = 3;
    int COMPLETED = 4;
    int FAILED = 5;
    int CANCELED = 6;
    int WAITING_FOR_WIFI = 7;
    int NOT_INSTALLED = 8;
}
