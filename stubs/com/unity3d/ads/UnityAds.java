/*
 * Stand-in for the Unity Ads SDK's UnityAds, written for this project from its callers
 * (UnityController). It is not the vendor's code.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

/**
 * Process-wide ad state: whether init succeeded and which placements hold a loaded ad. A load
 * makes a placement ready for one show. Listener calls are posted to the main looper.
 */
public final class UnityAds {

    /** The order of the constants matters: UnityController reports ordinal() as its error code. */
    public enum UnityAdsLoadError {
        INITIALIZE_FAILED,
        INTERNAL_ERROR,
        INVALID_ARGUMENT,
        NO_FILL,
        TIMEOUT
    }

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR,
        INVALID_ARGUMENT,
        AD_BLOCKER_DETECTED
    }

    public enum UnityAdsShowError {
        NOT_INITIALIZED,
        NOT_READY,
        VIDEO_PLAYER_ERROR,
        INVALID_ARGUMENT,
        NO_CONNECTION,
        ALREADY_SHOWING,
        INTERNAL_ERROR,
        TIMEOUT
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED
    }

    private static volatile boolean initialized;
    private static final HashSet<String> loadedPlacements = new HashSet<>();

    private UnityAds() {
    }

    /**
     * An empty game id fails with INVALID_ARGUMENT; any other id initializes.
     */
    public static void initialize(Context context, String gameId, final IUnityAdsInitializationListener listener) {
        final boolean valid = gameId != null && gameId.length() > 0;
        if (valid) {
            initialized = true;
        }
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onInitializationComplete();
                } else {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT,
                            "The game ID is empty.");
                }
            }
        });
    }

    /**
     * Fails with INITIALIZE_FAILED before a successful init and with INVALID_ARGUMENT for an empty
     * placement id; otherwise the placement is loaded.
     */
    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        final boolean isInitialized = initialized;
        post(new Runnable() {
            @Override
            public void run() {
                if (!isInitialized) {
                    if (listener != null) {
                        listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED,
                                "Unity Ads is not initialized.");
                    }
                    return;
                }
                if (placementId == null || placementId.length() == 0) {
                    if (listener != null) {
                        listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT,
                                "The placement ID is empty.");
                    }
                    return;
                }
                synchronized (loadedPlacements) {
                    loadedPlacements.add(placementId);
                }
                if (listener != null) {
                    listener.onUnityAdsAdLoaded(placementId);
                }
            }
        });
    }

    /**
     * Reports show start, then show complete with COMPLETED, as separate posts in that order.
     * Fails with NOT_INITIALIZED before a successful init, INVALID_ARGUMENT for an empty placement
     * id, and NOT_READY when the placement has no loaded ad.
     */
    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        final UnityAdsShowError error;
        final String message;
        if (!initialized) {
            error = UnityAdsShowError.NOT_INITIALIZED;
            message = "Unity Ads is not initialized.";
        } else if (placementId == null || placementId.length() == 0) {
            error = UnityAdsShowError.INVALID_ARGUMENT;
            message = "The placement ID is empty.";
        } else {
            boolean ready;
            synchronized (loadedPlacements) {
                ready = loadedPlacements.remove(placementId);
            }
            error = ready ? null : UnityAdsShowError.NOT_READY;
            message = ready ? null : "No ad is loaded for this placement.";
        }
        if (listener == null) {
            return;
        }
        if (error != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onUnityAdsShowFailure(placementId, error, message);
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsShowStart(placementId);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
