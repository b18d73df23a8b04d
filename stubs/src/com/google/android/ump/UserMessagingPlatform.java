// STAND-IN for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform),
// which is not served here. No consent server is asked: after requestConsentInfoUpdate the status
// is NOT_REQUIRED and no form is available. A test may call setTestConsent(status, formAvailable)
// first; a form the stand-in shows is "dismissed" right away with consent OBTAINED, and formsShown
// counts the forms shown. Listeners run later on the main looper, as the real SDK's do.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final StandInConsentInformation INFORMATION = new StandInConsentInformation();

    private static int testStatus = ConsentInformation.ConsentStatus.NOT_REQUIRED;
    private static boolean testFormAvailable = false;

    /** Test hook: how many consent forms the stand-in has shown. */
    public static int formsShown;

    private UserMessagingPlatform() {
    }

    /** Test hook: the status and form availability the next consent info update reports. */
    public static void setTestConsent(int status, boolean formAvailable) {
        testStatus = status;
        testFormAvailable = formAvailable;
        INFORMATION.status = ConsentInformation.ConsentStatus.UNKNOWN;
        INFORMATION.formAvailable = false;
        formsShown = 0;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        MAIN.post(() -> {
            if (INFORMATION.formAvailable) {
                onSuccess.onConsentFormLoadSuccess(new StandInConsentForm());
            } else {
                onFailure.onConsentFormLoadFailure(new FormError(3, "No available form"));
            }
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final class StandInConsentInformation implements ConsentInformation {
        int status = ConsentStatus.UNKNOWN;
        boolean formAvailable;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            MAIN.post(() -> {
                // A consent already obtained stays obtained, as with the real SDK.
                if (status != ConsentStatus.OBTAINED) {
                    status = testStatus;
                }
                formAvailable = testFormAvailable;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public boolean isConsentFormAvailable() {
            return formAvailable;
        }
    }

    private static final class StandInConsentForm implements ConsentForm {
        @Override
        public void show(Activity activity, OnConsentFormDismissedListener listener) {
            formsShown++;
            MAIN.post(() -> {
                INFORMATION.status = ConsentInformation.ConsentStatus.OBTAINED;
                listener.onConsentFormDismissed(null);
            });
        }
    }
}
