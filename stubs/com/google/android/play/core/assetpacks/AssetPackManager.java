/*
 * Stand-in for Play Core's assetpacks.AssetPackManager, written for this project from its callers
 * (com.cs.sdk.AppBundleHelper); not the vendor's code.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

import java.util.List;

/**
 * Asset packs, served by the stand-in from folders the app already has: pack NAME is the folder
 * FILES_DIR/assetpacks/NAME/ (FILES_DIR being Context.getFilesDir()). Get one from
 * AssetPackManagerFactory.getInstance. State updates go, on the main looper, to the listeners
 * registered with this manager.
 */
public interface AssetPackManager {

    void registerListener(AssetPackStateUpdateListener listener);

    void unregisterListener(AssetPackStateUpdateListener listener);

    /**
     * For each pack with a folder: PENDING, DOWNLOADING (bytes from the sizes of its files), then
     * COMPLETED. For a pack without one: FAILED with AssetPackErrorCode.PACK_UNAVAILABLE.
     */
    void fetch(List<String> packNames);

    /** Reports CANCELED for each pack and stops the rest of a fetch still under way. */
    void cancel(List<String> packNames);

    /** Deletes the pack's folder; the task succeeds (with null) either way. */
    Task<Void> removePack(String packName);

    /**
     * The file assetPath inside the pack's folder: its absolute path, offset 0 and its size; null
     * when there is no such file.
     */
    AssetLocation getAssetLocation(String packName, String assetPath);

    /** Succeeds with Activity.RESULT_OK: the stand-in never waits for Wi-Fi. */
    Task<Integer> showCellularDataConfirmation(Activity activity);
}
