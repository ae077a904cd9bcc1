/*
 * Holds the process-wide current activity and a Handler used to post work to the thread that first
 * registered it. The Handler is created on the first setCurrentActivity call, so that call must
 * come first, from a thread with a Looper (normally the main thread), before runOnUIThread,
 * waitForMillIs, removeWait or showToast are used. Channel values are stored in DataCenter's
 * preferences.
 */
package com.cs.sdk;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

public class GlobalHelper {
    private static Handler _mHandler = null;
    private static Activity mCurrentActivity;

    private static void doInit() {
        Logger.i("GlobalHelper doInit");
        if (_mHandler != null) {
            return;
        }
        // A no-argument Handler binds to the calling thread's Looper, and every runnable posted
        // later runs on that thread.
        _mHandler = new Handler();
    }

    public static void setChannelValue(String key, String channel) {
        DataCenter.SetStringToSp(key,channel);
    }
    public static String getChannelSource(String key) {
        // Returns "none" when the key was never set.
        return DataCenter.GetStringFromSp(key, "none");
    }

    public static String getChannelName() {
        return getChannelSource("utm_source");
    }

    private static Handler getHandler() {
        Logger.i("_mHandler =" + _mHandler);
        return _mHandler;
    }

    public static void runOnUIThread(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void waitForMillIs(Runnable runnable, long delayTime) {
        getHandler().postDelayed(runnable, delayTime);
    }

    public static void removeWait(Runnable runnable) {
        getHandler().removeCallbacks(runnable);
    }

    /**
     * Later calls replace the activity but keep the Handler created by the first call.
     */
    public static void setCurrentActivity(Activity activity) {
        doInit();
        mCurrentActivity = activity;
    }

    public static Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    // 在主线程弹出Toast
    public static void showToast(final String message) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The activity is read when the runnable runs, not when it was posted.
                Toast.makeText(GlobalHelper.getmCurrentActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
