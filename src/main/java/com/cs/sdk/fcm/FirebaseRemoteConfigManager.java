/*
 * Wraps Firebase Remote Config. initModule sets a one-hour minimum fetch interval and starts an
 * asynchronous fetch followed by activation, and the typed getters then read the active values. A
 * one-shot CountDownLatch is released when that fetch-and-activate chain completes, whether it
 * succeeds or fails, so waitRemoteConfig can block a caller until fresh values are active or a
 * timeout passes. On success two values are also copied into DataCenter storage. Every getter
 * falls back to its default when the module is not initialized or the key's string value is empty.
 */
package com.cs.sdk.fcm;

import android.text.TextUtils;

import com.cs.sdk.DataCenter;
import com.cs.sdk.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FirebaseRemoteConfigManager {
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Count of one: the first completion opens it for good, and later countDown calls have no
     * effect.
     */
    private static CountDownLatch mRemoteConfigLatch = new CountDownLatch(1);

    private static void fetchConfig() {
        Logger.i("RemoteConfig fetchConfig");
        long cacheExpiration = 3600; // 1 hour in seconds.
        // Not scoped to an activity, so the latch opens even if the shell stops first. The values
        // are read once the fetched ones are active.
        mFirebaseRemoteConfig.fetch(cacheExpiration).onSuccessTask(new SuccessContinuation<Void, Boolean>() {
            @Override
            public Task<Boolean> then(Void unused) {
                return mFirebaseRemoteConfig.activate();
            }
        }).addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                Logger.i("RemoteConfig onComplete " + task.isSuccessful());
                if (task.isSuccessful()) {
                    // loadType
                    try {
                        long value = mFirebaseRemoteConfig.getLong("loadTypeV2");

                        // The long is narrowed to int and stored in DataCenter under the same key
                        // name.
                        DataCenter.SetIntToSp("loadTypeV2", (int) value);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // save sys_events
                    try {
                        long sys_events = mFirebaseRemoteConfig.getLong("sys_events");
                        // The stored key differs from the remote one: sys_events is saved as
                        // sys_events_send.
                        DataCenter.SetIntToSp("sys_events_send", (int) sys_events);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Runs whether or not the fetch succeeded. Callers blocked in waitRemoteConfig
                    // therefore wake even on failure and read the values already active, or their
                    // defaults.
                    mRemoteConfigLatch.countDown();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    // Logs every active key with its string value. Any error here is ignored
                    // because the latch has already been released.
                    Map<String, FirebaseRemoteConfigValue> allList = mFirebaseRemoteConfig.getAll();
                    for (String key : allList.keySet()) {
                        Logger.i("" + key + " => " + mFirebaseRemoteConfig.getString(key));
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    public static boolean getBoolean(String key, boolean defVal) {
        // A key whose string form is empty, as isHasKey decides, returns the caller's default
        // instead of the library's own fallback. The same rule applies to all four getters.
        if (!isHasKey(key))
            return defVal;
        if (mFirebaseRemoteConfig == null)
            return defVal;
        return mFirebaseRemoteConfig.getBoolean(key);
    }

    public static double getDouble(String key, double defVal) {
        if (!isHasKey(key))
            return defVal;
        if (mFirebaseRemoteConfig == null)
            return defVal;
        return mFirebaseRemoteConfig.getDouble(key);
    }

    public static long getLong(String key, long defVal) {
        if (!isHasKey(key))
            return defVal;
        if (mFirebaseRemoteConfig == null)
            return defVal;
        return mFirebaseRemoteConfig.getLong(key);
    }

    public static String getString(String key, String defVal) {
        if (!isHasKey(key))
            return defVal;
        if (mFirebaseRemoteConfig == null)
            return defVal;
        return mFirebaseRemoteConfig.getString(key);
    }

    public static void initModule() {
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            // The settings are applied asynchronously and are not awaited before the fetch starts.
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            fetchConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHasKey(String key) {

        try {
            if (mFirebaseRemoteConfig == null)
                return false;
            // Only a non-empty string value counts as present. Exceptions and an uninitialized
            // instance both yield false.
            return !TextUtils.isEmpty(mFirebaseRemoteConfig.getString(key));
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    public static String waitRemoteConfig(String key, String defVal, long timeout) {
        // Once the latch has opened, reads return at once without blocking.
        if (mRemoteConfigLatch.getCount() == 0)
            return getString(key, defVal);
        try {
            // Wait up to timeout seconds (or indefinitely if not positive) for the fetch to finish
            if (timeout > 0) {
                mRemoteConfigLatch.await(timeout, TimeUnit.SECONDS);
            } else {
                mRemoteConfigLatch.await();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached after completion, timeout or interruption alike. After a timeout the result is
        // whatever value is active at that moment, or defVal.
        return getString(key, defVal);
    }
}
