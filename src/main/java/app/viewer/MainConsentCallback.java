package app.viewer;

import androidx.activity.result.ActivityResultCallback;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.MainActivity;

import consent.ConsentFailureListener;

/**
 * Combined callback used by {@link MainActivity} for the notification permission
 * result and for loading and presenting the UMP consent form.
 */
public final class MainConsentCallback
        implements UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        ActivityResultCallback,
        ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final MainActivity activity;

    /**
     * @param act main activity requesting the consent form
     */
    public MainConsentCallback(
            MainActivity act) {
        activity = act;
    }

    @Override
    public void onActivityResult(Object isGranted) {
        Boolean granted = (Boolean) isGranted;
        // The radio service starts whether or not permission was granted. A denial only adds a
        // toast.
        activity.startRadioService();
        if (!granted) {
            ToastUtils
                    .showLong(
                            R.string.toast_notification_permission_denied);
        }
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm form) {
        // The form is stored in every case but shown only while consent is REQUIRED.
        activity.consentForm = form;
        if (activity.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            form.show(
                    activity,
                    new ConsentDismissListener(activity));
        }
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        if (activity.consentInformation.isConsentFormAvailable()) {
            // A fresh callback handles the load; failures go to a ConsentFailureListener created
            // with code 5.
            UserMessagingPlatform.loadConsentForm(
                    activity, new MainConsentCallback(activity), new ConsentFailureListener(5));
        }
    }
}
