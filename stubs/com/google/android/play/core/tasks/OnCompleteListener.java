/*
 * Stand-in for Play Core's tasks.OnCompleteListener, written for this project from its callers
 * (com.cs.sdk.GPSDK); not the vendor's code.
 */
package com.google.android.play.core.tasks;

/** Called, on the main thread, once a Task has finished, successfully or not. */
public interface OnCompleteListener<ResultT> {

    void onComplete(Task<ResultT> task);
}
