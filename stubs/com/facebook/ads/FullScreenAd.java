/*
 * Stand-in for what the Facebook Audience Network SDK's InterstitialAd and RewardedVideoAd share,
 * written for this project from its callers (FacebookController). It is not the vendor's code.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A full-screen ad for one placement. A load makes it ready for one show; a loaded ad becomes
 * invalidated after an hour. Listener calls are posted to the main looper.
 */
public abstract class FullScreenAd<L extends AdListener> implements Ad {
    private static final long EXPIRY_MILLIS = 60L * 60L * 1000L;

    private final String placementId;
    private volatile L listener;
    private volatile boolean loaded;
    private volatile long loadedAt;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig<L> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    /**
     * An empty placement id fails with INTERNAL_ERROR_CODE; any other id loads.
     */
    public void loadAd(LoadAdConfig<L> config) {
        final L l = config.listener;
        listener = l;
        loaded = false;
        final boolean valid = placementId != null && placementId.length() > 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    loaded = true;
                    loadedAt = SystemClock.elapsedRealtime();
                }
                if (l == null) {
                    return;
                }
                if (valid) {
                    l.onAdLoaded(FullScreenAd.this);
                } else {
                    l.onError(FullScreenAd.this, new AdError(AdError.INTERNAL_ERROR_CODE, "The placement ID is empty."));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return loaded && SystemClock.elapsedRealtime() - loadedAt > EXPIRY_MILLIS;
    }

    /**
     * Runs the show's callbacks in the SDK's order. Without a loaded ad it reports onError and
     * returns false.
     */
    public boolean show() {
        final L l = listener;
        final boolean ready = loaded;
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (ready) {
                    played(l);
                } else {
                    l.onError(FullScreenAd.this, new AdError(AdError.INTERNAL_ERROR_CODE,
                            "show() was called before the ad was loaded."));
                }
            }
        });
        return ready;
    }

    /** The callbacks of one show. */
    abstract void played(L l);

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class LoadAdConfig<L> {
        L listener;

        LoadAdConfig() {
        }

        public LoadAdConfig<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig<L> build() {
            return this;
        }
    }
}
