/*
 * Stand-in for the Facebook Audience Network SDK's RewardedVideoAd, written for this project from
 * its callers (FacebookController). It is not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A rewarded video for one placement. A load makes it ready for one show; a loaded ad becomes
 * invalidated after an hour. Listener calls are posted to the main looper.
 */
public class RewardedVideoAd implements Ad {
    private static final long EXPIRY_MILLIS = 60L * 60L * 1000L;

    private final String placementId;
    private volatile RewardedVideoAdListener listener;
    private volatile boolean loaded;
    private volatile long loadedAt;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    /**
     * An empty placement id fails with INTERNAL_ERROR_CODE; any other id loads.
     */
    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        final RewardedVideoAdListener l = config.listener;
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
                    l.onAdLoaded(RewardedVideoAd.this);
                } else {
                    l.onError(RewardedVideoAd.this, new AdError(AdError.INTERNAL_ERROR_CODE,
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
     * Reports impression, video completed (the reward), then closed, as separate posts in that
     * order. Without a loaded ad it reports onError and returns false.
     */
    public boolean show() {
        Handler handler = new Handler(Looper.getMainLooper());
        final RewardedVideoAdListener l = listener;
        if (!loaded) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onError(RewardedVideoAd.this, new AdError(AdError.INTERNAL_ERROR_CODE,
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
                    l.onLoggingImpression(RewardedVideoAd.this);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onRewardedVideoCompleted();
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onRewardedVideoClosed();
                }
            }
        });
        return true;
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        RewardedVideoAdLoadConfigBuilder() {
        }

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
