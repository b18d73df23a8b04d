/*
 * Handles the toolbox screen's clicks, with one listener per button keyed by the action code given
 * at construction. Actions 0 to 2 work on the name text (copy, share, regenerate). Action 3
 * stylizes the trimmed input into the result text using the activity's display mode. Actions 4 and
 * 5 copy or share that result. Any other value opens a store listing. Each branch returns at once,
 * so no case falls through to the next.
 */
package app.viewer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.common.ActivityUtils;
import bralerex.BraleRexGenerator;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.ToolboxActivity;

public final class ToolboxClickListener implements View.OnClickListener {
    public final int action;
    public final ToolboxActivity activity;

    public ToolboxClickListener(ToolboxActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ToastUtils.showShort(R.string.text_copied);
                // Copies the name text as it reads at click time, after the toast has been queued.
                ClipboardUtils.copyText(activity.viewBinding.nameText.getText().toString());
                return;
            case 1:
                Intent shareIntent = IntentUtils.getShareTextIntent(activity.viewBinding.nameText.getText().toString());
                // The share intent is started only if some installed app can resolve it; otherwise
                // a toast is shown and nothing is started.
                if (IntentUtils.isIntentAvailable(shareIntent)) {
                    activity.startActivity(shareIntent);
                    return;
                } else {
                    ToastUtils.showShort(R.string.toast_something_went_wrong);
                    return;
                }
            case 2:
                // A new name from BraleRexGenerator replaces the text and fades in; nothing else
                // in the activity changes.
                activity.viewBinding.nameText.setText(BraleRexGenerator.generateName());
                YoYo.with(Techniques.FadeIn).playOn(activity.viewBinding.nameText);
                return;
            case 3:
                // The first test is implied by the second: an input of only spaces, such as "   ",
                // trims to empty and takes the shake branch below, leaving the result text
                // untouched.
                if (!activity.viewBinding.inputText.getText().toString().isEmpty() && !activity.viewBinding.inputText.getText().toString().trim().isEmpty()) {
                    activity.viewBinding.resultText.setText(BraleRexGenerator.stylize(activity.displayMode, activity.viewBinding.inputText.getText().toString().trim()));
                    activity.viewBinding.resultText.setTextColor(Color.BLACK);
                    YoYo.with(Techniques.FadeIn).playOn(activity.viewBinding.resultText);
                    return;
                }
                YoYo.with(Techniques.Shake).playOn(activity.viewBinding.inputText);
                return;
            case 4:
                // When the result text still equals the cool_text_here string, ignoring case, the
                // input field shakes and the clipboard is left unchanged.
                if (activity.viewBinding.resultText.getText().toString().equalsIgnoreCase(StringUtils.getString(R.string.cool_text_here))) {
                    YoYo.with(Techniques.Shake).playOn(activity.viewBinding.inputText);
                    return;
                } else {
                    ToastUtils.showShort(R.string.text_copied);
                    ClipboardUtils.copyText(activity.viewBinding.resultText.getText().toString());
                    return;
                }
            case 5:
                // Same placeholder check as action 4, so sharing also needs a result other than
                // the cool_text_here string.
                if (activity.viewBinding.resultText.getText().toString().equalsIgnoreCase(StringUtils.getString(R.string.cool_text_here))) {
                    YoYo.with(Techniques.Shake).playOn(activity.viewBinding.inputText);
                    return;
                }
                Intent shareTextIntent = IntentUtils.getShareTextIntent(activity.viewBinding.resultText.getText().toString());
                if (IntentUtils.isIntentAvailable(shareTextIntent)) {
                    activity.startActivity(shareTextIntent);
                    return;
                } else {
                    ToastUtils.showShort(R.string.toast_something_went_wrong);
                    return;
                }
            default:
                // Falls back to the web store page when no market app is installed
                try {
                    // Both attempts use the same package name; only the URI base differs.
                    activity.startActivity(ActivityUtils.buildStoreIntent("market://details", "com.example.vaporwave_editor_glitch_vhs_trippy"));
                    return;
                } catch (ActivityNotFoundException e2) {
                    activity.startActivity(ActivityUtils.buildStoreIntent("https://play.google.com/store/apps/details", "com.example.vaporwave_editor_glitch_vhs_trippy"));
                    return;
                }
        }
    }
}
