/*
 * Runs the wallpaper viewer's deferred actions by mode. Mode 0 builds and shows the rate dialog
 * when no other dialog or sheet is up and the user has not rated. Mode 1 starts a background share
 * task from ShareImageCallback mode 0, whose chooser intent ViewerResultCallback mode 1 opens.
 * Mode 2 and other modes pass work to ironSourceHelper.runAfterAd. The rate dialog is rebuilt from
 * its layout on every run, and a layout missing any required view ends in a NullPointerException
 * naming that view.
 */
package app.viewer;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import androidx.viewbinding.ViewBindings;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.binding.ViewBundle;
import adsutils.AdsChecker;
import app.state.ActivityTracker;
import app.storage.StorageUtils;
import app.tasks.TaskBuilder;
import app.util.WrapperHolder;
import app.wallpaper.ui.RateDialog;
import app.wallpaper.ui.RateDialogClickListener;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

public final class ViewerActionRunnable implements Runnable {
    public final int mode;

    public final WallpaperViewerActivity activity;

    public ViewerActionRunnable(WallpaperViewerActivity wallpaperViewerActivity, int mode) {
        this.mode = mode;
        activity = wallpaperViewerActivity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Every condition must hold: progressDialog and optionsSheet exist and are hidden,
                // and the stored isRated flag is false, with an absent flag read as false;
                // otherwise nothing happens.
                if (activity.progressDialog != null && !activity.progressDialog.isDialogShowing() && activity.optionsSheet != null && !activity.optionsSheet.isShowing() && Boolean.FALSE.equals(SPUtils.getInstance().getBoolean("isRated", false))) {
                    RateDialog rateDialog = activity.rateDialog;
                    Activity host = rateDialog.activity;
                    // A new BottomSheetDialog replaces any earlier one on each run, so the
                    // RateDialog always holds the dialog last built.
                    rateDialog.dialog = new BottomSheetDialog(host);
                    View root = host.getLayoutInflater().inflate(R.layout.rate_dialog, null, false);
                    // binds the rate dialog views; missingId holds the id of the view being looked up
                    int missingId = R.id.bottomBar;
                    // Each lookup advances missingId only after the previous view was found, so on
                    // failure it names the first absent view; e.g. with bottomBar and content
                    // present but contentLayout absent, the exception names contentLayout.
                    if (ViewBindings.findChildViewById(root, R.id.bottomBar) != null) {
                        missingId = R.id.content;
                        if (ViewBindings.findChildViewById(root, R.id.content) != null) {
                            missingId = R.id.contentLayout;
                            if (ViewBindings.findChildViewById(root, R.id.contentLayout) != null) {
                                missingId = R.id.later;
                                HorizontalImageTextButton laterButton = ViewBindings.findChildViewById(root, R.id.later);
                                if (laterButton != null) {
                                    missingId = R.id.logo;
                                    if (ViewBindings.findChildViewById(root, R.id.logo) != null) {
                                        missingId = R.id.rate_now;
                                        HorizontalImageTextButton rateNowButton = ViewBindings.findChildViewById(root, R.id.rate_now);
                                        if (rateNowButton != null) {
                                            missingId = R.id.starIcon;
                                            if (ViewBindings.findChildViewById(root, R.id.starIcon) != null) {
                                                missingId = R.id.title;
                                                TextView titleView = ViewBindings.findChildViewById(root, R.id.title);
                                                if (titleView != null) {
                                                    missingId = R.id.toolBar;
                                                    if (ViewBindings.findChildViewById(root, R.id.toolBar) != null) {
                                                        RelativeLayout rootLayout = (RelativeLayout) root;
                                                        // The bundle stores later as first, rate_now as
                                                        // second and title as third, the slots the lines
                                                        // below cast back.
                                                        rateDialog.binding = new ViewBundle(rootLayout, laterButton, rateNowButton, titleView, 27);
                                                        rateDialog.dialog.setContentView(rootLayout);
                                                        rateDialog.dialog.setCancelable(true);
                                                        ((TextView) rateDialog.binding.third).setTypeface(AdsChecker.getTypeface(rateDialog.context));
                                                        // The shake and the two listeners read the bundle's
                                                        // slots, so the later button gets
                                                        // RateDialogClickListener mode 0 and rate now gets
                                                        // mode 1.
                                                        YoYo.with(Techniques.Shake).repeat(1).playOn((HorizontalImageTextButton) rateDialog.binding.second);
                                                        ((HorizontalImageTextButton) rateDialog.binding.first).setOnClickListener(new RateDialogClickListener(rateDialog, 0));
                                                        ((HorizontalImageTextButton) rateDialog.binding.second).setOnClickListener(new RateDialogClickListener(rateDialog, 1));
                                                        // The dialog is shown only to a live host; showing a
                                                        // dialog on a finishing or destroyed activity can
                                                        // throw a window exception.
                                                        if (!host.isFinishing() && !host.isDestroyed()) {
                                                            // The repeated host check and the null check leave
                                                            // showing false unless the dialog is already
                                                            // visible, so it is never shown twice.
                                                            boolean showing = false;
                                                            if (!host.isFinishing() && !host.isDestroyed()) {
                                                                Dialog dialog = rateDialog.dialog;
                                                                if (dialog != null) {
                                                                    showing = dialog.isShowing();
                                                                }
                                                            }
                                                            if (!showing) {
                                                                rateDialog.dialog.show();
                                                            }
                                                        }
                                                        // Returning here skips the throw below, which runs
                                                        // only when a lookup failed.
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // getResourceName turns the id into its full package:type/entry name for the
                    // message.
                    String resourceName = root.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                return;
            case 1:
                // The URL is captured before the loading dialog opens and passed to the task.
                String url = activity.wallpaperUrl;
                activity.progressDialog.showLoadingDialog(R.string.sharing_wallpaper, R.string.just_a_moment);
                activity.progressDialog.setDrawableResource(R.drawable.share);
                // ShareImageCallback mode 0 downloads the bitmap if needed and emits the chooser
                // intent that ViewerResultCallback mode 1 starts, dismissing the loading dialog
                // either way.
                TaskBuilder shareTask = new TaskBuilder(new ShareImageCallback(activity, url, 0));
                // Work runs on the background executor and the result returns on the main
                // executor, where the activity's views may be touched.
                shareTask.workScheduler = StorageUtils.backgroundExecutor();
                shareTask.resultScheduler = StorageUtils.mainExecutor();
                shareTask.execute(new ViewerResultCallback(activity, 1));
                return;
            case 2:
                activity.ironSourceHelper.runAfterAd(new WrapperHolder(activity, 15));
                return;
            default:
                activity.ironSourceHelper.runAfterAd(new ActivityTracker(activity));
                return;
        }
    }
}
