/*
 * Stand-in for the AppLovin SDK's AppLovinSdk, written for this project from its callers
 * (ApplovinMAXController). It is not the vendor's code.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One instance per process. Initialization always succeeds: the listener has no failure path.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;

    private volatile String mediationProvider;

    public interface SdkInitializationListener {

        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /**
     * The listener is called on the main looper once per call.
     */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    /**
     * The stand-in mediates no networks, so there is nothing for a debugger to show.
     */
    public void showMediationDebugger() {
    }
}
