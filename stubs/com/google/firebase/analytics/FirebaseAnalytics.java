/*
 * Stand-in for Firebase Analytics, written for this project from its callers, not the vendor's
 * code. There is no analytics backend: each event is written to android.util.Log (tag
 * "FirebaseAnalytics") so a run or a test can read it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /** One instance per process; like the real call, a null context is refused. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Logs "logEvent NAME {key1=value1, key2=value2}" with the keys sorted, or "{}" for no
     * parameters. An event without a name is not logged (a warning says so).
     */
    public void logEvent(String name, Bundle params) {
        if (name == null || name.isEmpty()) {
            Log.w(TAG, "logEvent dropped: empty event name, params " + format(params));
            return;
        }
        Log.i(TAG, "logEvent " + name + " " + format(params));
    }

    @SuppressWarnings("deprecation") // Bundle.get: values of any type are printed
    static String format(Bundle params) {
        if (params == null) {
            return "{}";
        }
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            String key = keys.get(i);
            sb.append(key).append('=').append(params.get(key));
        }
        return sb.append('}').toString();
    }
}
