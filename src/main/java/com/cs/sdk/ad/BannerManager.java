/*
 * Keeps banner ad views and their load status in one static string-keyed map and hosts them in a
 * lazily built overlay on the current activity. The same map also caches the full-screen root
 * layout and the banner container placed inside it. addBannerView attaches a view to that
 * container and records its height on its first draw. hideBanner and ResumeBanner post messages to
 * a main-thread Handler that toggles the container's visibility and refreshes bannerHeight. All
 * state is static, so every caller shares one container and one height value.
 */
package com.cs.sdk.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.cs.sdk.Utils;

import java.util.HashMap;

public class BannerManager {
    private static final String BANNER_CONTAINER_LARGE = "banner_container_large";
    private static final String CUSTOM_VIEW_CONTAINER = "custom_view_container";
    /**
     * Values of several kinds share this map: Views under "_banner_view_<unit>", Booleans under
     * "_banner_status_<unit>", and the root and container ViewGroups under the two constant keys.
     * Every read therefore casts.
     */
    private static HashMap<String, Object> store = new HashMap<>();

    /**
     * This flag is set by addBannerView, hideBanner and ResumeBanner. The isBannerShown() method
     * instead inspects the live views.
     */
    public static boolean isBannerShown = false;
    public static ChannelType mCurrentBannerChannel;
    /**
     * Pixel height of the most recently measured banner; it stays 0 until a banner's first
     * pre-draw or a resume.
     */
    public static int bannerHeight = 0;
    public static String mCurrentUnit;

    public static View getBannerView(String unit) {
        // For unit "abc" the key becomes "_banner_view_abc". The result is null when no view was
        // stored.
        String key = getBannerViewKey("view_" + unit);
        View view = (View)store.get(key);
        return view;
    }

    public static boolean getBannerStatus(String unit) {
        String key = getBannerViewKey("status_" + unit);
        Object value = store.get(key);
        // A unit with no recorded status counts as not loaded.
        if (value == null)
            return false;
        else
            return (boolean)value;
    }

    public static void setBannerView(String unit, View value) {
        String key = getBannerViewKey("view_" + unit);
        store.put(key, value);
    }

    public static void setBannerStatus(String unit, boolean value) {
        String key = getBannerViewKey("status_" + unit);
        store.put(key, value);
    }

    private static String getBannerViewKey(String keyname)
    {
        return "_banner_" + keyname;
    }

    private static void doReplaceBanner(){

    }

    public static void hideBanner(){
        Logger.e("HideBanner>>>>>");
        // The visibility change runs later on the main thread, but the flag is updated
        // immediately, before that message is handled.
        getHandler().sendEmptyMessage(MSG_HIDE_BANNER);
        isBannerShown = false;
    }

    public static void ResumeBanner(){
        Logger.e("ResumeBanner: "+bannerHeight);
        getHandler().sendEmptyMessage(MSG_RESUME_BANNER);
        isBannerShown = true;
    }
    /**
     * 找到当前应该展示的banner
     */
    public static ViewGroup getBannerContainer() {
        // Built on the first call and reused after that. Building it also creates the root
        // overlay, so the first call needs a current activity from GlobalHelper.
        ViewGroup mContainer = (ViewGroup)store.get(BANNER_CONTAINER_LARGE);
        if (mContainer == null) {
            mContainer = createView();
            mContainer.setBackgroundColor(Color.TRANSPARENT);
            store.put(BANNER_CONTAINER_LARGE,mContainer);
        }
        return mContainer;
    }

    /**
     * 添加托管 banner
     */
    public static void addBannerView(final View mAdView, BiddingItem pushItem){
        // Width wraps the content and height is fixed at 50 dp converted to pixels, centred
        // horizontally in the container.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Utils.dip2px(mAdView.getContext(),50));
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        isBannerShown = true;
        // This one-shot listener removes itself and records the measured height. Returning false
        // cancels that one draw pass.
        mAdView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mAdView.getViewTreeObserver().removeOnPreDrawListener(this);
                bannerHeight = mAdView.getHeight();
                Log.i("Unity","addBannerView view.getHeight(): "+ mAdView.getHeight());
                Log.i("Unity","addBannerView view.getMeasuredHeight(): "+mAdView.getMeasuredHeight());
                return false;
            }
        });
        getBannerContainer().addView(mAdView, adParams);
    }



    private static final int MSG_HIDE_BANNER = 1;
    private static final int MSG_RESUME_BANNER = 2;

    private static Handler mHandler = null;

    private static Handler getHandler() {
        if (mHandler != null) {
            return mHandler;
        }
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                // dispatchMessage is overridden, so this switch runs before super.dispatchMessage.
                // The early returns skip the super call entirely.
                switch (msg.what) {
                    case MSG_HIDE_BANNER: {
                        ViewGroup currentContainer = getBannerContainer();
                        if (currentContainer == null) {
                            return;
                        }
                        // Hiding does nothing while the container has no children.
                        if (currentContainer.getChildCount() == 0) {
                            return;
                        }

                        currentContainer.setVisibility(View.GONE);

                        break;
                    }
                    case MSG_RESUME_BANNER: {
                        ViewGroup currentContainer = getBannerContainer();
                        if (currentContainer == null) {
                            return;
                        }
                        currentContainer.setVisibility(View.VISIBLE);


                        // Every visible child overwrites bannerHeight, so the last one wins;
                        // visible heights 150 then 120 leave 120.
                        try {
                            for (int index = 0; index < currentContainer.getChildCount(); ++index)
                            {
                                View mAdView = currentContainer.getChildAt(index);
                                if (mAdView == null || mAdView.getVisibility() != View.VISIBLE)
                                    continue;
                                bannerHeight = mAdView.getHeight();
                                Logger.e("currentBannerHeight:"+bannerHeight);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }

                super.dispatchMessage(msg);
            }
        };

        return mHandler;
    }


    /**
     * Derived from the views rather than the flag: true only when the container exists, is
     * visible, and has at least one visible child.
     */
    public static boolean isBannerShown() {
        ViewGroup container = (ViewGroup)store.get(BANNER_CONTAINER_LARGE);
        if (container == null) {
            return false;
        }

        if (container.getVisibility() != View.VISIBLE) {
            return false;
        }

        for (int index = 0; index < container.getChildCount(); ++index)
        {
            View mAdView = container.getChildAt(index);
            if (mAdView == null || mAdView.getVisibility() != View.VISIBLE)
                continue;

            return true;
        }
        return false;
    }

    private static ViewGroup getRootView() {
        ViewGroup rootView = (ViewGroup)store.get(CUSTOM_VIEW_CONTAINER);
        if (rootView == null) {
            rootView = createRootView();
            store.put(CUSTOM_VIEW_CONTAINER, rootView);
        }
        return rootView;
    }



    private static ViewGroup createView() {
        Activity act = GlobalHelper.getmCurrentActivity();
        ViewGroup rootView = getRootView();
        ViewGroup container = new RelativeLayout(act);
        // The container spans the full width and wraps its height, and is added to the shared root
        // overlay.
        ViewGroup.LayoutParams bottomViewParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(bottomViewParam);
        rootView.addView(container);
        return container;
    }

    private static ViewGroup createRootView() {
        Activity act = GlobalHelper.getmCurrentActivity();
        RelativeLayout relativeLayout = new RelativeLayout(act);
        ViewGroup.LayoutParams bottomViewParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The root fills the activity and is layered over its existing content through
        // addContentView.
        act.addContentView(relativeLayout,bottomViewParam);
        return relativeLayout;
    }
}
