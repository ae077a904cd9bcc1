/*
 * Stand-in for Play Core's review.ReviewManager, written for this project from its callers
 * (com.cs.sdk.GPSDK); not the vendor's code.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

/** The in-app review flow. Get one from ReviewManagerFactory.create. */
public interface ReviewManager {

    /** Succeeds with a ReviewInfo. */
    Task<ReviewInfo> requestReviewFlow();

    /** Succeeds (with null) for a ReviewInfo from requestReviewFlow; fails for a null one. */
    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
