package com.cs.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One process-wide pool for background work and for delivery to Unity.
 */
public class ThreadPool {
    private static final ExecutorService mPool = Executors.newCachedThreadPool();

    public static ExecutorService getThreadPool() {
        return mPool;
    }
}
