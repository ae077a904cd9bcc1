/*
 * Stand-in for Play Core's assetpacks.AssetPackManagerFactory, written for this project from its
 * callers (com.cs.sdk.AppBundleHelper); not the vendor's code.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

/** Makes the stand-in AssetPackManager that serves packs from the app's files dir. */
public final class AssetPackManagerFactory {

    private AssetPackManagerFactory() {
    }

    /** A new manager on each call; its listeners are its own. */
    public static AssetPackManager getInstance(Context context) {
        return new FolderAssetPackManager(context);
    }
}
