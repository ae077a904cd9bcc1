/*
 * Sends analytics events to Firebase Analytics and always delivers them on the UI thread. Send and
 * SendJson each pack a category and its parameters into a Bundle and post it through
 * GlobalHelper.runOnUIThread. DoSend then creates the shared static FirebaseAnalytics instance on
 * demand, takes the category out of the Bundle and logs it as the event name, with the remaining
 * entries as parameters. Events are dropped without notice if no instance can be obtained.
 */
package com.cs.sdk.analysis;

import android.app.Activity;
import android.os.Bundle;

import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONObject;

public class FirebaseAnalystics {
    private static FirebaseAnalystics Instance = new FirebaseAnalystics();
    private static FirebaseAnalytics Analytics;

    private FirebaseAnalystics() {

    }

    /**
     * Does nothing once an instance exists. The instance comes from GlobalHelper's current
     * activity, and a failure leaves the field null, so DoSend tries again on the next event.
     */
    public static void Init(Activity activity) {
        if (Analytics != null) return;

        try {
            Analytics = FirebaseAnalytics.getInstance(GlobalHelper.getmCurrentActivity());
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void Send(String category, String action) {
        Logger.d("FireabaseAnalys:" + category + " , " + action);

        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);

        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Instance.DoSend(params);
            }
        });
    }

    public static void SendJson(String category, String jsonStr) {
        Logger.d("FireabaseAnalys:" + category + " , " + jsonStr);

        Bundle bundle = new Bundle();
        bundle.putString("category", category);

        // If jsonStr does not parse, the Bundle holds only the category and the event is still
        // sent. Every value that does parse is stored as a string, so a JSON number 5 becomes "5".
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> iter = json.keys();
            while(iter.hasNext()) {
                String key = iter.next();
                bundle.putString(key, json.optString(key, ""));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Instance.DoSend(bundle);
            }
        });
    }

    private void DoSend(Bundle map) {
        if (Analytics == null) {
            Init(GlobalHelper.getmCurrentActivity());
        }
        if (Analytics == null) return;

        // The category becomes the event name and is removed from the same Bundle, so it is not
        // also sent as a parameter.
        String str = map.getString("category");
        map.remove("category");

        try {
            Analytics.logEvent(str, map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
