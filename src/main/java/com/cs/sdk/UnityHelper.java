/*
 * Logs a message for a named Unity object and method, then hands it to UnityPlayer on the SDK
 * thread pool.
 */
package com.cs.sdk;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public class UnityHelper {

    public static void UnitySendMessage(final String callObjectName, final String methodName, final String content){
        try
        {
            Logger.i( "UnitySendMessage ||> [" + callObjectName + ", " + methodName + ", " + content + "]" );
            // Calls with an empty object or method name are logged and dropped. The send runs on
            // ThreadPool after this method returns, and null or empty content is sent as "".
            if (TextUtils.isEmpty(callObjectName))
            {
                return;
            }else if( TextUtils.isEmpty(methodName)){
                return;
            }
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage(callObjectName, methodName, TextUtils.isEmpty(content)?"":content );
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
