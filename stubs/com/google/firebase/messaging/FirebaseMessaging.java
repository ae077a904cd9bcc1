/*
 * Stand-in for Firebase Cloud Messaging's entry point, written for this project from its callers,
 * not the vendor's code. There is no messaging server: the registration token is a random value
 * made once per install and kept in the app's SharedPreferences, so every call returns the same one.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FirebaseMessaging {
    static final String PREFS = "firebase_messaging_stand_in";
    static final String KEY_TOKEN = "token";

    private static FirebaseMessaging instance;

    private final Executor executor;

    private FirebaseMessaging() {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "firebase-messaging");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Completes on a background thread with this install's token. Fails with an
     * IllegalStateException when the process has no Application yet.
     */
    public Task<String> getToken() {
        final Context context = currentApplication();
        if (context == null) {
            return Tasks.forException(new IllegalStateException(
                    "No Application in this process: the token cannot be stored"));
        }
        final TaskCompletionSource<String> source = new TaskCompletionSource<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(loadOrCreateToken(context));
                } catch (RuntimeException e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    private static synchronized String loadOrCreateToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = randomHex(11) + ":" + randomHex(70);
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    private static String randomHex(int bytes) {
        byte[] buf = new byte[bytes];
        new SecureRandom().nextBytes(buf);
        StringBuilder sb = new StringBuilder(bytes * 2);
        for (byte b : buf) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The callers hand no Context to this class, so the process's Application is looked up
     * through android.app.ActivityThread (set on a device and under Robolectric).
     */
    static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            return (Context) app;
        } catch (Throwable e) {
            return null;
        }
    }
}
