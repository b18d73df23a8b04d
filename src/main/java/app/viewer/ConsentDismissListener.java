package app.viewer;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import maa.vaporwave_wallpaper.ui.activities.MainActivity;

import consent.ConsentFailureListener;

/**
 * Dismiss listener reloading the consent form after the user dismisses it.
 */
public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final MainActivity activity;

    /**
     * @param act main activity owning the consent form
     */
    public ConsentDismissListener(MainActivity act) {
        activity = act;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        activity.consentInformation.getConsentStatus();
        // After every dismissal the form is loaded again. MainConsentCallback shows it only while
        // consent is still REQUIRED.
        UserMessagingPlatform.loadConsentForm(activity, new MainConsentCallback(activity), new ConsentFailureListener(5));
    }
}
