/*
 * Asks Google's User Messaging Platform for the user's consent status and shows the consent form
 * when one is required, reporting to the caller's callback. The update request, form load and form
 * display are chained through callbacks, and each step uses the current activity from
 * GlobalHelper. The callback gets true once the form is dismissed, or when consent is not
 * REQUIRED. It gets false when the update or the load fails, when no form is available, or when
 * starting the request throws.
 */
package com.cs.sdk.privacy;

import com.cs.sdk.Action;
import com.cs.sdk.GlobalHelper;
import com.cs.sdk.Logger;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class GPPrivacy {
    /**
     * Static so the nested callbacks can read the status after each step; every call to
     * showPrivacy replaces it.
     */
    private static ConsentInformation consentInformation;
    private ConsentForm consentForm;

    // 调该方法请求并展示GDPR同意窗口
    public static void showPrivacy(Action<Boolean> callback) {
        Logger.i("ConsentDebugSettings =");
        try {
            // Tells the platform the user is not under the age of consent; no debug settings are
            // added.
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            consentInformation = UserMessagingPlatform.getConsentInformation(GlobalHelper.getmCurrentActivity());
            consentInformation.requestConsentInfoUpdate(
                    GlobalHelper.getmCurrentActivity(),
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            // You are now ready to check if a form is available.
                            Logger.i("ConsentonConsentInfoUpdateSuccess =");
                            // When no form is available the callback gets false, the same answer
                            // as an error.
                            if (consentInformation.isConsentFormAvailable()) {
                                Logger.i("Consenton isConsentFormAvailable =");
                                UserMessagingPlatform.loadConsentForm(
                                        GlobalHelper.getmCurrentActivity(),
                                        new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                                            @Override
                                            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                                                // Consent form loaded successfully.
                                                if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED){
                                                    consentForm.show(GlobalHelper.getmCurrentActivity(),new ConsentForm.OnConsentFormDismissedListener(){
                                                        @Override
                                                        public void onConsentFormDismissed(FormError formError) {
                                                            // Dismissal reports true whatever the new status or
                                                            // formError; this check only logs.
                                                            if(consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED){
                                                                Logger.i("ConsentononConse 1111");
                                                                //已经获得了用户的同意
                                                            }
                                                            callback.onResult(true);
                                                        }
                                                    });
                                                }else{
                                                    callback.onResult(true);
                                                }
                                            }
                                        },
                                        new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                                            @Override
                                            public void onConsentFormLoadFailure(FormError formError) {
                                                // Handle the error
                                                callback.onResult(false);
                                                Logger.i("ConsentononConsentFormLoadFailure =" +formError.getErrorCode()+","+formError.getMessage());
                                            }
                                        });
                            }else{
                                callback.onResult(false);
                                Logger.i("Consenton is mot ConsentFormAvailable =");
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                            // Handle the error
                            callback.onResult(false);
                            Logger.i("ConsentonConsentInfoUpdateFailure =" +formError.getErrorCode()+","+formError.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false);
        }
    }
}
