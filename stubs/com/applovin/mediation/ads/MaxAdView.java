/*
 * Stand-in for the AppLovin MAX SDK's MaxAdView, written for this project from its callers
 * (ApplovinMAXController, BannerManager). It is not the vendor's code.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * A banner view drawn as a plain orange strip, the full width offered and 50 dp high. It stays
 * transparent until a load succeeds. Listener calls are posted to the main looper.
 */
public class MaxAdView extends View {
    private static final int BANNER_COLOR = 0xFFEF6C00;
    private static final int BANNER_HEIGHT_DP = 50;

    private final String adUnitId;
    private final MaxAd ad;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.ad = new MaxAd(adUnitId);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * An empty ad unit id fails with INVALID_AD_UNIT_ID; any other id loads.
     */
    public void loadAd() {
        final MaxAdViewAdListener l = listener;
        final boolean valid = adUnitId != null && adUnitId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    setBackgroundColor(BANNER_COLOR);
                }
                if (l == null) {
                    return;
                }
                if (valid) {
                    l.onAdLoaded(ad);
                } else {
                    l.onAdLoadFailed(adUnitId, new MaxError(MaxError.INVALID_AD_UNIT_ID, "The ad unit ID is empty."));
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }
}
