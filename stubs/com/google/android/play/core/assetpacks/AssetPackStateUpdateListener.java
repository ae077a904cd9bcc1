/*
 * Stand-in for Play Core's assetpacks.AssetPackStateUpdateListener, written for this project from
 * its callers (com.cs.sdk.AppBundleHelper); not the vendor's code.
 */
package com.google.android.play.core.assetpacks;

/** Registered with AssetPackManager.registerListener; called on the main thread. */
public interface AssetPackStateUpdateListener {

    void onStateUpdate(AssetPackState state);
}
