/*
 * Stand-in for the Facebook Audience Network SDK's AdView, written for this project from its
 * callers (FacebookController, BannerManager). It is not the vendor's code.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A banner view drawn as a plain blue strip, as high as its AdSize asks. It stays transparent
 * until a load succeeds. Listener calls are posted to the main looper.
 */
public class AdView extends View implements Ad {
    private static final int BANNER_COLOR = 0xFF1565C0;

    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public FullScreenAd.LoadAdConfig<AdListener> buildLoadAdConfig() {
        return new FullScreenAd.LoadAdConfig<>();
    }

    /**
     * An empty placement id fails with INTERNAL_ERROR_CODE; any other id loads.
     */
    public void loadAd(FullScreenAd.LoadAdConfig<AdListener> config) {
        final AdListener listener = config.listener;
        final boolean valid = placementId != null && placementId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    setBackgroundColor(BANNER_COLOR);
                }
                if (listener == null) {
                    return;
                }
                if (valid) {
                    listener.onAdLoaded(AdView.this);
                } else {
                    listener.onError(AdView.this, new AdError(AdError.INTERNAL_ERROR_CODE,
                            "The placement ID is empty."));
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width < 0
                ? MeasureSpec.getSize(widthMeasureSpec)
                : Math.round(adSize.width * density);
        int height = Math.round(adSize.height * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
