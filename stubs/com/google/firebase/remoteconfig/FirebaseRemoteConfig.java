/*
 * Stand-in for Firebase Remote Config, written for this project from its callers, not the vendor's
 * code. There is no server: fetch() reads remote_config_template.properties (beside this class on
 * the class path) into the "fetched" values, activate() makes them the active ones at once, and
 * the getters read only active values. Other Tasks complete on a background thread.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FirebaseRemoteConfig {
    static final String TEMPLATE = "remote_config_template.properties";

    private static FirebaseRemoteConfig instance;

    private final Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "firebase-remote-config");
            t.setDaemon(true);
            return t;
        }
    });

    private Map<String, String> fetched;
    private Map<String, String> active = Collections.emptyMap();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(final FirebaseRemoteConfigSettings newSettings) {
        return runInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                synchronized (FirebaseRemoteConfig.this) {
                    settings = newSettings;
                }
                return null;
            }
        });
    }

    /**
     * Reads the template into the fetched values; fails if the template is missing or unreadable.
     * The interval is accepted but not used: reading the template costs nothing.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return runInBackground(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                Map<String, String> values = readTemplate();
                synchronized (FirebaseRemoteConfig.this) {
                    fetched = values;
                }
                return null;
            }
        });
    }

    /**
     * Makes the fetched values active at once, so reads right after it see them; the Task is
     * complete with true, or false if there were none not yet activated.
     */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    /** The active value, or "" for an unknown key. */
    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    /** The active value as a long; 0 for an unknown key or one that is not a whole number. */
    public synchronized long getLong(String key) {
        try {
            return Long.parseLong(active.get(key).trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** The active value as a double; 0 for an unknown key or one that is not a number. */
    public synchronized double getDouble(String key) {
        try {
            return Double.parseDouble(active.get(key).trim());
        } catch (RuntimeException e) {
            return 0.0;
        }
    }

    /** True for an active value Remote Config reads as true (1, true, t, yes, y, on); else false. */
    public synchronized boolean getBoolean(String key) {
        String value = active.get(key);
        return value != null && value.trim().toLowerCase(Locale.ROOT).matches("1|true|t|yes|y|on");
    }

    /** Every active key with its value, sorted by key. */
    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new TreeMap<>();
        for (Map.Entry<String, String> e : active.entrySet()) {
            all.put(e.getKey(), new FirebaseRemoteConfigValue(e.getValue()));
        }
        return all;
    }

    /** Runs the work on this instance's background thread; the Task completes with its outcome. */
    private <T> Task<T> runInBackground(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(work.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    private static Map<String, String> readTemplate() throws IOException {
        InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(TEMPLATE);
        if (in == null) {
            throw new IOException("Remote Config template not found on the class path: " + TEMPLATE);
        }
        Properties props = new Properties();
        try {
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        Map<String, String> values = new TreeMap<>();
        for (String name : props.stringPropertyNames()) {
            values.put(name, props.getProperty(name));
        }
        return Collections.unmodifiableMap(values);
    }
}
