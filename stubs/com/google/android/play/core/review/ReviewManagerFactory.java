/*
 * Stand-in for Play Core's review.ReviewManagerFactory, written for this project from its callers
 * (com.cs.sdk.GPSDK); not the vendor's code.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.StandInTask;
import com.google.android.play.core.tasks.Task;

/** Makes the stand-in ReviewManager, whose review flow shows nothing and always completes. */
public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    /** The context is not used and may be null. */
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return StandInTask.succeeded(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                if (reviewInfo == null) {
                    return StandInTask.failed(new IllegalArgumentException("reviewInfo is null"));
                }
                return StandInTask.succeeded(null);
            }
        };
    }
}
