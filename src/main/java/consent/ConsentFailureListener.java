package consent;

import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Failure listener of the UMP consent flow: kind 6 for the consent information update, kind 5 for
 * loading the form. A failure only logs; the app goes on without the form.
 */
public final class ConsentFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener,
        UserMessagingPlatform.OnConsentFormLoadFailureListener {

    public final int kind;

    public ConsentFailureListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        Log.w("MainActivity", "Consent info update failed: " + formError.getErrorCode() + ": " + formError.getMessage());
    }

    @Override
    public void onConsentFormLoadFailure(FormError formError) {
        Log.w("MainActivity", "Consent form load failed: " + formError.getErrorCode() + ": " + formError.getMessage());
    }
}
