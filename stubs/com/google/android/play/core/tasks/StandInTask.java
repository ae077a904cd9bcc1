/*
 * Stand-in implementation of Play Core's tasks.Task, written for this project from its callers
 * (com.cs.sdk.GPSDK, AppBundleHelper) for the review and asset pack stand-ins; not the vendor's
 * code.
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A Task that its maker finishes once, with setResult or setException. Each listener is posted to
 * the main looper: at completion for those already added, at once for those added later.
 */
public final class StandInTask<ResultT> extends Task<ResultT> {

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private ResultT result;
    private Exception exception;

    /** A task already finished with the given result. */
    public static <T> StandInTask<T> succeeded(T result) {
        StandInTask<T> task = new StandInTask<>();
        task.setResult(result);
        return task;
    }

    /** A task already finished with the given exception. */
    public static <T> StandInTask<T> failed(Exception exception) {
        StandInTask<T> task = new StandInTask<>();
        task.setException(exception);
        return task;
    }

    /** @throws IllegalStateException when the task has already finished */
    public void setResult(ResultT result) {
        finish(result, null);
    }

    /** @throws IllegalStateException when the task has already finished */
    public void setException(Exception exception) {
        if (exception == null) {
            throw new NullPointerException("exception");
        }
        finish(null, exception);
    }

    private void finish(ResultT result, Exception exception) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable runnable : toRun) {
            post(runnable);
        }
    }

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    @Override
    public synchronized ResultT getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(StandInTask.this);
            }
        });
        return this;
    }

    @Override
    public Task<ResultT> addOnSuccessListener(final OnSuccessListener<? super ResultT> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) {
                    listener.onSuccess(getResult());
                }
            }
        });
        return this;
    }

    private void whenComplete(Runnable runnable) {
        synchronized (this) {
            if (!complete) {
                waiting.add(runnable);
                return;
            }
        }
        post(runnable);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
