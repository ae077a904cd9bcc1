/*
 * Stand-in for the User Messaging Platform's consent information, written for this project from
 * its callers, not the vendor's code. There is no consent server: consent is REQUIRED until the
 * stand-in form is answered, then OBTAINED; the status is kept in the app's SharedPreferences so a
 * later launch sees it. Listeners run on the main thread.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ConsentInformation {
    static final String PREFS = "ump_consent_stand_in";
    static final String KEY_STATUS = "consent_status";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences prefs;

    private ConsentInformation(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** All state is in the app's SharedPreferences, so a new view of it each time is enough. */
    static ConsentInformation get(Context context) {
        return new ConsentInformation(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
    }

    /** Always succeeds: unless consent was already obtained, the status becomes REQUIRED. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            final OnConsentInfoUpdateSuccessListener onSuccess,
            final OnConsentInfoUpdateFailureListener onFailure) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (getConsentStatus() != ConsentStatus.OBTAINED) {
                    prefs.edit().putInt(KEY_STATUS, ConsentStatus.REQUIRED).commit();
                }
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    /** UNKNOWN until the first update in this install, then REQUIRED or OBTAINED. */
    public int getConsentStatus() {
        return prefs.getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    /** The form is available once the consent information is known, as for a region that has one. */
    public boolean isConsentFormAvailable() {
        return getConsentStatus() != ConsentStatus.UNKNOWN;
    }

    /** Answering the form, either way, obtains the user's decision. */
    void recordAnswer() {
        prefs.edit().putInt(KEY_STATUS, ConsentStatus.OBTAINED).commit();
    }

    /** Listeners run later on the main thread, never inside the call that asked for them. */
    static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
