/*
 * Gates all logging behind openLog, which stays false until initLog or openLogging turns it on.
 * Every method writes under the UnitySDK tag except i(tag, msg), which takes its own tag.
 */
package com.cs.sdk;

import android.content.Context;
import android.util.Log;

public class Logger {
    private static final String TAG = "UnitySDK";
    private static boolean openLog = false;

    public static void openLogging() {
        openLog = true;
    }

    public static void v(String msg) {
        if (openLog) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (openLog) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (openLog) {
            Log.w(TAG, msg);
        }
    }

    /**
     * Exceptions whose message is null are not logged at all.
     */
    public static void printStackTrace(Exception e) {
        if (!openLog) {
            return;
        }

        if (e == null || e.getStackTrace() == null) {
            return;
        }

        if ((e.getMessage() == null)) {
            return;
        }

        Log.d(TAG, e.getMessage());
        Log.d(TAG, e.getStackTrace().toString());
        e.printStackTrace();
    }

    public static void i(String msg) {
        if (openLog) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (openLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        if (openLog) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Logging turns on when the test package is installed or the UnitySDK tag is loggable at
     * VERBOSE; if either check throws, openLog keeps its previous value.
     */
    public static void initLog(Context context) {
        try{
            openLog = Utils.isInstall(context, "com.joym.log.test");
            openLog |= Log.isLoggable(TAG, Log.VERBOSE);
        }catch (Exception e)
        {
        }
    }
}
