/*
 * Stand-in for Play Core's tasks.OnSuccessListener, written for this project from its callers
 * (com.cs.sdk.AppBundleHelper); not the vendor's code.
 */
package com.google.android.play.core.tasks;

/** Called, on the main thread, with the result of a Task that succeeded. */
public interface OnSuccessListener<ResultT> {

    void onSuccess(ResultT result);
}
