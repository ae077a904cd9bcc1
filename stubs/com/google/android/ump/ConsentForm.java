/*
 * Stand-in for the User Messaging Platform's consent form, written for this project from its
 * callers, not the vendor's code. show() opens a plain AlertDialog ("Consent" / "Do not consent");
 * either answer records the status OBTAINED and then calls the dismissed listener with a null
 * FormError. A form can be shown once.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public final class ConsentForm {
    static final String TAG = "UserMessagingPlatform";
    static final String TITLE = "Consent form";
    static final String MESSAGE =
            "This is the consent form (stand-in). Do you consent to the use of your data?";

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation info;
    private boolean used;

    ConsentForm(ConsentInformation info) {
        this.info = info;
    }

    public void show(final Activity activity, final OnConsentFormDismissedListener onDismissed) {
        ConsentInformation.postToMain(new Runnable() {
            @Override
            public void run() {
                if (used) {
                    onDismissed.onConsentFormDismissed(new FormError(FormError.INVALID_OPERATION,
                            "The consent form was already shown."));
                    return;
                }
                used = true;
                new AlertDialog.Builder(activity)
                        .setTitle(TITLE)
                        .setMessage(MESSAGE)
                        .setCancelable(false)
                        .setPositiveButton("Consent", answer(true, onDismissed))
                        .setNegativeButton("Do not consent", answer(false, onDismissed))
                        .show();
            }
        });
    }

    private DialogInterface.OnClickListener answer(final boolean consented,
            final OnConsentFormDismissedListener onDismissed) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "consent form answered: " + (consented ? "Consent" : "Do not consent"));
                info.recordAnswer();
                onDismissed.onConsentFormDismissed(null);
            }
        };
    }
}
