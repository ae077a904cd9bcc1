/*
 * Stand-in for the User Messaging Platform's entry point, written for this project from its
 * callers, not the vendor's code. Listeners run on the main thread.
 */
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return ConsentInformation.get(context);
    }

    /** Succeeds while a form is available (consent required), fails otherwise. */
    public static void loadConsentForm(Context context,
            final OnConsentFormLoadSuccessListener onSuccess,
            final OnConsentFormLoadFailureListener onFailure) {
        final ConsentInformation info = ConsentInformation.get(context);
        ConsentInformation.postToMain(new Runnable() {
            @Override
            public void run() {
                if (info.isConsentFormAvailable()) {
                    onSuccess.onConsentFormLoadSuccess(new ConsentForm(info));
                } else {
                    onFailure.onConsentFormLoadFailure(new FormError(FormError.INVALID_OPERATION,
                            "No available form can be built."));
                }
            }
        });
    }
}
