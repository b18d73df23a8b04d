/*
 * Handles the settings screen's clicks, with one listener instance per button and the action code
 * fixed at construction. Action 0 toggles wallpaper shuffling, 1 opens the studio site, 2 composes
 * a support email, and every other value opens the privacy policy page.
 */
package app.viewer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.common.ActivityUtils;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int action;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0 -> {
                // The flipped flag is written to shared preferences under
                // isShuffleWallpaperEnabled before the checkbox is refreshed, so the stored value
                // and the view agree.
                activity.shuffleEnabled = !activity.shuffleEnabled;
                SPUtils.getInstance().put("isShuffleWallpaperEnabled", activity.shuffleEnabled);
                activity.updateShuffleCheckbox();
                YoYo.with(Techniques.Shake).playOn(activity.views.shuffleCheckBox);
            }
            case 1 -> {
                ActivityUtils.openUrl(activity, "http://studio.example");
            }
            case 2 -> {
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the two
                // recipients and the subject travel as extras.
                Intent in = new Intent(Intent.ACTION_SENDTO);
                in.setData(Uri.parse("mailto:"));
                in.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@studio.example", "support@studio.example"});
                in.putExtra(Intent.EXTRA_SUBJECT, "VAPORWAVE WALLPAPERS");
                // If starting the chooser throws ActivityNotFoundException, a short toast is shown
                // instead.
                try {
                    activity.startActivity(Intent.createChooser(in, StringUtils.getString(R.string.contact_support)));
                } catch (ActivityNotFoundException ignored) {
                    ToastUtils.showShort(R.string.toast_something_went_wrong);
                }
            }
            default -> {
                ActivityUtils.openUrl(activity, "http://studio.example/privacypolicy.html");
            }
        }
    }
}
