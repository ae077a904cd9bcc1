/*
 * Stand-in for Play Core's assetpacks.model.AssetPackErrorCode, written for this project for the
 * error codes that its asset pack stand-in reports to com.cs.sdk.AppBundleHelper; not the vendor's
 * code.
 */
package com.google.android.play.core.assetpacks.model;

/** Values of AssetPackState.errorCode(). */
public @interface AssetPackErrorCode {
    int NO_ERROR = 0;
    /** The asked pack does not exist (for the stand-in: no folder assetpacks/NAME/). */
    int PACK_UNAVAILABLE = -2;
}
