/*
 * Forwards a message to a named Unity object and method on a ThreadPool thread, dropping it when
 * either name is empty and sending "" for an empty payload.
 */
package com.cs.sdk.unity;

import android.text.TextUtils;

import com.cs.sdk.Logger;
import com.cs.sdk.ThreadPool;
import com.unity3d.player.UnityPlayer;

public class UnityHelper {



	public static void UnitySendMessage(final String callObjectName, final String methodName, final String s) {
		try {

			Logger.i("UnitySendMessage ||> [" + callObjectName + ", " + methodName + ", "+ s + "]");

			if (TextUtils.isEmpty(callObjectName)) {
				return;
			}
			if (TextUtils.isEmpty(methodName)) {
				return;
			}
            // The catch below covers only logging and scheduling; exceptions inside run() happen
            // on the pool thread.
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
					UnityPlayer.UnitySendMessage(
							callObjectName,
							methodName,
							TextUtils.isEmpty(s)  ? "" : s
					);
                }
            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
