/*
 * Stand-in for Firebase Cloud Messaging's service base class, written for this project from its
 * callers, not the vendor's code. It is a plain android.app.Service; nothing delivers messages to
 * it, so a test or an example calls onMessageReceived or onNewToken on it directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with a message; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the registration token changes; does nothing unless overridden. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
