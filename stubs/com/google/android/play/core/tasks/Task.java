/*
 * Stand-in for Play Core's tasks.Task, written for this project from its callers
 * (com.cs.sdk.GPSDK, AppBundleHelper); not the vendor's code.
 */
package com.google.android.play.core.tasks;

/**
 * The pending result of an asynchronous Play Core call. Listeners run on the main looper, whether
 * they were added before or after the task finished. StandInTask is the implementation.
 */
public abstract class Task<ResultT> {

    public abstract boolean isComplete();

    /** True once the task has finished with a result rather than an exception. */
    public abstract boolean isSuccessful();

    /**
     * @throws IllegalStateException when the task has not finished
     * @throws RuntimeException wrapping the task's exception when it failed
     */
    public abstract ResultT getResult();

    /** The failure, or null while running or after a success. */
    public abstract Exception getException();

    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);

    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);
}
