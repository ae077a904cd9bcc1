/*
 * Stand-in for Play Core's review.ReviewInfo, written for this project from its callers
 * (com.cs.sdk.GPSDK); not the vendor's code.
 */
package com.google.android.play.core.review;

/** The token that requestReviewFlow hands out and launchReviewFlow takes back. */
public final class ReviewInfo {

    ReviewInfo() {
    }
}
