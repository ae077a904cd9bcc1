/*
 * Stand-in implementation of Play Core's assetpacks.AssetPackManager, written for this project
 * from its callers (com.cs.sdk.AppBundleHelper); not the vendor's code.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.StandInTask;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Serves pack NAME from FILES_DIR/assetpacks/NAME/; see AssetPackManager. */
final class FolderAssetPackManager implements AssetPackManager {

    private final Context context;
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
    /** The fetch under way for each pack; a step whose fetch is no longer here is dropped. */
    private final Map<String, Object> activeFetches = new HashMap<>();

    FolderAssetPackManager(Context context) {
        this.context = context;
    }

    @Override
    public void registerListener(AssetPackStateUpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void fetch(List<String> packNames) {
        for (String pack : packNames) {
            File dir = packDir(pack);
            if (dir == null || !dir.isDirectory()) {
                stopFetch(pack);
                report(new AssetPackState(pack, AssetPackStatus.FAILED, AssetPackErrorCode.PACK_UNAVAILABLE, 0, 0));
                continue;
            }
            long total = sizeOf(dir);
            Object fetch = new Object();
            synchronized (activeFetches) {
                activeFetches.put(pack, fetch);
            }
            // No download happens here: the pack's folder must already exist, and a single
            // DOWNLOADING step reports every byte at once, unlike Play Core, which fetches the
            // pack from the store and reports gradual progress.
            List<AssetPackState> steps = Arrays.asList(
                    new AssetPackState(pack, AssetPackStatus.PENDING, AssetPackErrorCode.NO_ERROR, 0, total),
                    new AssetPackState(pack, AssetPackStatus.DOWNLOADING, AssetPackErrorCode.NO_ERROR, total, total),
                    new AssetPackState(pack, AssetPackStatus.COMPLETED, AssetPackErrorCode.NO_ERROR, total, total));
            postStep(fetch, steps, 0);
        }
    }

    /** Each step posts the next, so a cancel in between stops the rest. */
    private void postStep(final Object fetch, final List<AssetPackState> steps, final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                AssetPackState state = steps.get(index);
                synchronized (activeFetches) {
                    if (activeFetches.get(state.name()) != fetch) {
                        return;
                    }
                    if (index == steps.size() - 1) {
                        activeFetches.remove(state.name());
                    }
                }
                notifyListeners(state);
                if (index + 1 < steps.size()) {
                    postStep(fetch, steps, index + 1);
                }
            }
        });
    }

    @Override
    public void cancel(List<String> packNames) {
        for (String pack : packNames) {
            stopFetch(pack);
            File dir = packDir(pack);
            long total = dir != null && dir.isDirectory() ? sizeOf(dir) : 0;
            report(new AssetPackState(pack, AssetPackStatus.CANCELED, AssetPackErrorCode.NO_ERROR, 0, total));
        }
    }

    @Override
    public Task<Void> removePack(String packName) {
        stopFetch(packName);
        File dir = packDir(packName);
        if (dir != null) {
            delete(dir);
        }
        return StandInTask.succeeded(null);
    }

    @Override
    public AssetLocation getAssetLocation(String packName, String assetPath) {
        File dir = packDir(packName);
        if (dir == null || assetPath == null) {
            return null;
        }
        File file = new File(dir, assetPath);
        try {
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        if (!file.isFile()) {
            return null;
        }
        // Offset is always 0 because each asset is its own file in this stub, whereas Play Core
        // can give a non-zero offset for an asset stored inside an APK.
        return new AssetLocation(file.getAbsolutePath(), 0, file.length());
    }

    @Override
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        // No dialog is shown, whereas Play Core asks the user to approve a download over mobile
        // data.
        return StandInTask.succeeded(Activity.RESULT_OK);
    }

    /** FILES_DIR/assetpacks/NAME, or null for a name that is not a plain folder name. */
    private File packDir(String packName) {
        if (packName == null || packName.isEmpty() || packName.equals(".") || packName.equals("..")
                || packName.indexOf('/') >= 0 || packName.indexOf('\\') >= 0) {
            return null;
        }
        return new File(new File(context.getFilesDir(), "assetpacks"), packName);
    }

    private void stopFetch(String packName) {
        synchronized (activeFetches) {
            activeFetches.remove(packName);
        }
    }

    private void report(final AssetPackState state) {
        post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(state);
            }
        });
    }

    private void notifyListeners(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : listeners) {
            listener.onStateUpdate(state);
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
