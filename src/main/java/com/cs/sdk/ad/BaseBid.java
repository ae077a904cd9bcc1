/*
 * Shared base for the ad-network controllers. getBid maps a ChannelType to a controller singleton,
 * and each subclass turns a BiddingItem into network-specific load and show calls. load first
 * waits for the controller's one-time initialization, which ends when the subclass calls
 * sendInitResult, and then runs loadAd on the UI thread. Network callbacks report back through the
 * static send methods to one global AdEventListener. A static map shared by all controllers holds
 * per-unit values, and configBanner and resetBanner keep BannerManager's current channel and unit
 * in step with the visible banner.
 */
package com.cs.sdk.ad;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.cs.sdk.AdAPI;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.cs.sdk.ThreadPool;
import com.cs.sdk.inf.AdEventListener;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public abstract class BaseBid {

    /**
     * Single receiver for every controller's events; while it is null, each send method returns
     * without notifying anyone.
     */
    private static AdEventListener mGlobalEvents;

    protected static Activity getActivity() {
        return AdAPI.getActivity();
    }

    /**
     * Only unity, admob, facebook and applovinmax have controllers here; every other channel, Null
     * included, yields null, so callers must check.
     */
    public static BaseBid getBid(ChannelType plat) {

        switch (plat) {
            case unity:
                return UnityController.getInstance();
            case admob:
                return AdmobController.getInstance();
            case facebook:
                return FacebookController.getInstance();
            case applovinmax:
                return ApplovinMAXController.getInstance();
            default:
                return null;
        }
    }

    /**
     * Static, so all controllers share one key space: FacebookController keys loaded ads by unit
     * id and stores flags under "r_" plus the unit id.
     */
    private static HashMap<String, Object> cache = new HashMap<>();

    static void setCache(String key, Object v) {
        cache.put(key, v);
    }

    static Object getCache(String key) {

        if (!cache.containsKey(key)) {
            return null;
        }
        return cache.get(key);
    }

    /**
     * A stored null counts as absent: after setCache("u", null), getCache("u", 5) returns 5.
     */
    static Object getCache(String key, Object defaultVal) {

        Object val = getCache(key);
        if (val == null) {
            return defaultVal;
        }
        return val;
    }

    public BaseBid() {

    }

    /**
     * Counted down by the first sendInitResult. A failed init also brings it to zero, so later
     * loads report "init fail" at once instead of calling doInitSDK again.
     */
    private CountDownLatch mInitLatch = new CountDownLatch(1);
    private boolean mInitializeResult = false;

    /**
     * Must eventually call sendInitResult, directly or from a callback, or every load queued in
     * waitForInitialize keeps a pool thread blocked.
     */
    public abstract void doInitSDK(String appId, String appKey, String setting);

    public abstract boolean hasType(PushType type);

    public abstract void loadAd(BiddingItem it);

    public abstract void showAd(BiddingItem it);

    /**
     * On a failed init, reports code -1 "init fail" and skips loadAd; otherwise loadAd always runs
     * on the UI thread, whichever thread finished waiting.
     */
    public void load(final BiddingItem job) {
        waitForInitialize(job.appId, job.appKey, new Runnable() {
            @Override
            public void run() {
                if (!mInitializeResult) {
                    sendLoadResult(false, -1, "init fail", job);
                    return;
                }
                GlobalHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAd(job);
                    }
                });
            }
        });
    }

    /**
     * Exceptions thrown by the listener are printed here and do not reach the network callback
     * that called this.
     */
    static void sendLoadResult(boolean result, int code, String msg, BiddingItem item) {

        Logger.i("sendLoadResult: " + result + ", " + code + ", " + msg + ", " + item.appUnit);

        if(mGlobalEvents == null) {
            Logger.i("mGlobalEvents null");
            return;
        }

        try {

            if(result) {
                mGlobalEvents.onLoadSuccess(code, msg, item);
            }else {
                mGlobalEvents.onLoadFail(code, msg, item);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The code passed on is always 1; the reason travels in msg, such as "not ready" or "skip".
     */
    static void sendPlayResult(boolean result, String msg, BiddingItem item) {

        if(mGlobalEvents == null) {
            return;
        }

        if(result) {
            mGlobalEvents.onPlaySuccess(1, msg, item);
        }else {
            mGlobalEvents.onPlayFail(1, msg, item);
        }
    }

    static void sendCloseEvent(BiddingItem item) {

        if(mGlobalEvents == null) {
            return;
        }

        mGlobalEvents.onClose(item);
    }

    static void sendDisplayEvent(BiddingItem item) {

        if(mGlobalEvents == null) {
            return;
        }

        mGlobalEvents.onStartShow(item);
    }

    /**
     * At zero the continuation runs on the caller's thread. Otherwise a pool thread awaits the
     * latch and then runs it, and doInitSDK is called again for each load that arrives before the
     * first result.
     */
    private void waitForInitialize(String appId, String appKey, final Runnable runnable) {
        if (0 == mInitLatch.getCount()) {
            runnable.run();
            return;
        }
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mInitLatch.await();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                runnable.run();
            }
        });
        doInitSDK(appId, appKey, "");
    }

    /**
     * The flag is written before countDown, and countDown happens-before a returning await, so the
     * waiting thread sees it. Later calls change only the flag.
     */
    void sendInitResult(boolean result) {
        Logger.e("[" + this.getClass().getSimpleName() + "] Initialized:" + result);

        mInitializeResult = result;
        try {
            mInitLatch.countDown();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Pins the unit's view to the top or bottom of its RelativeLayout parent and records it as the
     * current banner. It reports play success at once only when the unit is already marked loaded.
     * It expects the view to exist with RelativeLayout.LayoutParams.
     */
    static void configBanner(final BiddingItem item) {
        View bannerView = BannerManager.getBannerView(item.appUnit);
        bannerView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        if (item.bottom) {
            // removeRule exists only from API 17, so older versions keep the opposite alignment
            // rule next to the new one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        bannerView.setLayoutParams(params);

        bannerView.forceLayout();
        BannerManager.ResumeBanner();
        BannerManager.mCurrentBannerChannel = item.plat;
        BannerManager.mCurrentUnit = item.appUnit;

        /** 设置背景颜色 */
        if (item.bgColor != -1) {
            // Only -1 skips this; BiddingItem.parse gives 0 for a missing bgColor, which makes the
            // container transparent.
            View v = BannerManager.getBannerContainer();
            Logger.e("setBackgroundColor:"+ v + " ==> "+ item.bgColor);
            if(v!=null) {
                v.setBackgroundColor(item.bgColor);
            }
        }

        View mBannerView = BannerManager.getBannerView(item.appUnit);
        boolean loaded = BannerManager.getBannerStatus(item.appUnit);
        //条幅已加载成功则直接回报播放成功
        if (mBannerView != null && loaded) {
            sendPlayResult(loaded, "", item);
        }

    }

    /**
     * Hides a different channel's banner before plat shows its own, then clears the current unit
     * and channel. It does nothing when plat already owns the banner, and with an empty stored
     * unit the channel stays recorded.
     */
    static void resetBanner(ChannelType plat) {
        Logger.i("resetBanner: " + BannerManager.mCurrentUnit);
        if (BannerManager.mCurrentBannerChannel != plat) {

            if (BannerManager.mCurrentBannerChannel != null) {
                String currentUnit = BannerManager.mCurrentUnit;
                if (!TextUtils.isEmpty(currentUnit)) {
                    View av = BannerManager.getBannerView(currentUnit);

                    if (av != null) {
                        av.setVisibility(View.GONE);
                        Logger.i("隐藏Banner： " + currentUnit + ", " + av);
                    }
                    BannerManager.mCurrentUnit = "";
                    BannerManager.mCurrentBannerChannel = null;
                }
            }
        }
    }

    public static void setGlobalAdEventListener(AdEventListener listener) {
        Logger.i("BaseBid setGlobalAdEventListener>> " + listener);
        mGlobalEvents = listener;
    }
}
