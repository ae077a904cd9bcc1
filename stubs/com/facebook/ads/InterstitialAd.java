/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd, written for this project from
 * its callers (FacebookController). It is not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * An interstitial for one placement. A load makes it ready for one show; a loaded ad becomes
 * invalidated after an hour. Listener calls are posted to the main looper.
 */
public class InterstitialAd implements Ad {
    private static final long EXPIRY_MILLIS = 60L * 60L * 1000L;

    private final String placementId;
    private volatile InterstitialAdListener listener;
    private volatile boolean loaded;
    private volatile long loadedAt;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * An empty placement id fails with INTERNAL_ERROR_CODE; any other id loads.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        final InterstitialAdListener l = config.listener;
        loaded = false;
        final boolean valid = placementId != null && placementId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
                    l.onAdLoaded(InterstitialAd.this);
                } else {
                    l.onError(InterstitialAd.this, new AdError(AdError.INTERNAL_ERROR_CODE,
                            "The placement ID is empty."));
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
     * Reports displayed, impression, then dismissed, as separate posts in that order. Without a
     * loaded ad it reports onError and returns false.
     */
    public boolean show() {
        Handler handler = new Handler(Looper.getMainLooper());
        final InterstitialAdListener l = listener;
        if (!loaded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onError(InterstitialAd.this, new AdError(AdError.INTERNAL_ERROR_CODE,
                                "show() was called before the ad was loaded."));
                    }
                }
            });
            return false;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onLoggingImpression(InterstitialAd.this);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
