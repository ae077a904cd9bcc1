/*
 * Stand-in for the Unity engine's player class, written for this project from its callers, not
 * the vendor's code. There is no engine: a message meant for a game object is written to
 * android.util.Log (tag "Unity") so a run or a test can read it.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    static final String TAG = "Unity";

    /** Logs "UnitySendMessage OBJECT.METHOD: TEXT". */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + methodName + ": " + message);
    }
}
