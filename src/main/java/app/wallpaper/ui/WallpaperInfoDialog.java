/*
 * Builds and shows a bottom sheet describing a wallpaper: its source, source link, file type,
 * licence note and a colour palette. show inflates the layout, checks that every required view
 * exists, wraps them in a LayoutBinding and fills the text fields at once. The palette is computed
 * from the bitmap on a background executor and handed on the main executor to
 * WallpaperListCallback, which reads the binding back through this object. The report button's
 * listener calls back into dismiss.
 */
package app.wallpaper.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Locale;

import adsutils.AdsChecker;
import app.input.ActionDispatcher;
import bindings.LayoutBinding;
import app.storage.StorageUtils;
import app.tasks.TaskBuilder;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.views.DoubleTextView;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

public final class WallpaperInfoDialog {

  public final AppCompatActivity activity;
  /**
   * Application context, used for the title typeface and the palette's layout manager; the dialog
   * itself is built from the activity.
   */
  public final Context context;

  /**
   * Replaced by each show call; a previous dialog is not closed here.
   */
  public BottomSheetDialog dialog;

  /**
   * Set before the palette task starts, so WallpaperListCallback finds it when the result arrives.
   */
  public LayoutBinding binding;

  public WallpaperInfoDialog(AppCompatActivity activity) {
    this.activity = activity;
    this.context = activity.getApplicationContext();
  }

  public final void dismiss() {
    if (isShowing()) {
      try {
        dialog.dismiss();
      } catch (IllegalArgumentException e) {
        Log.e("SetWallpaperDialog", "Failed to dismiss dialog", e);
      }
    }
  }

  public final boolean isShowing() {
    return !activity.isFinishing() && dialog != null && dialog.isShowing();
  }

  public final void show(
      Bitmap resource,
      String wallpaperUrl,
      String source,
      String sourceURL,
      final boolean fromSearch) {
    dialog = new BottomSheetDialog(activity);
    // Must come before setContentView below, because the platform rejects window features once
    // content has been added.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    LayoutInflater inflater = activity.getLayoutInflater();

    View view = inflater.inflate(R.layout.wallpaper_info_dialog, null, false);

    // Every required view must be present; the id of the first missing one is reported.
    int id = R.id.colorPalette;
    RecyclerView colorPaletteLayout = ViewBindings.findChildViewById(view, id);
    if (colorPaletteLayout != null) {
      id = R.id.colorPaletteLabel;
      TextView colorPaletteLabel = ViewBindings.findChildViewById(view, id);
      if (colorPaletteLabel != null) {
        id = R.id.contentLayout;
        // contentLayout, logo and toolBar are only checked for presence; they are not passed into
        // the binding.
        LinearLayout contentLayout = ViewBindings.findChildViewById(view, id);
        if (contentLayout != null) {
          id = R.id.imageExtension;
          DoubleTextView imageExtension = ViewBindings.findChildViewById(view, id);
          if (imageExtension != null) {
            id = R.id.license;
            DoubleTextView license = ViewBindings.findChildViewById(view, id);
            if (license != null) {
              // For example, if every view up to license is found but logo is not, the chain falls
              // through with id still holding R.id.logo, and the exception names that resource.
              id = R.id.logo;
              ImageView logo = ViewBindings.findChildViewById(view, id);
              if (logo != null) {
                id = R.id.reportWallpaper;
                HorizontalImageTextButton reportWallpaper =
                    ViewBindings.findChildViewById(view, id);
                if (reportWallpaper != null) {
                  id = R.id.sourceArtist;
                  DoubleTextView sourceArtist = ViewBindings.findChildViewById(view, id);
                  if (sourceArtist != null) {
                    id = R.id.sourceURL;
                    DoubleTextView sourceURL1 = ViewBindings.findChildViewById(view, id);
                    if (sourceURL1 != null) {
                      id = R.id.title;
                      TextView title = ViewBindings.findChildViewById(view, id);
                      if (title != null) {
                        id = R.id.toolBar;
                        RelativeLayout toolBar = ViewBindings.findChildViewById(view, id);
                        if (toolBar != null) {
                          // The layout's root must be a LinearLayout, otherwise this cast throws.
                          LinearLayout rootView = (LinearLayout) view;
                          // The code below reads the slots first to eighth in this argument order:
                          // palette list, label, extension, licence, report button, source, source
                          // link, title.
                          LayoutBinding binding =
                              new LayoutBinding(
                                  rootView,
                                  colorPaletteLayout,
                                  colorPaletteLabel,
                                  imageExtension,
                                  license,
                                  reportWallpaper,
                                  sourceArtist,
                                  sourceURL1,
                                  title);
                          this.binding = binding;

                          dialog.setContentView(rootView);

                          // The sheet can be closed by back press or an outside tap. In the fields
                          // below, each value gets a leading space, and a null sourceURL is shown
                          // as N/A.
                          dialog.setCancelable(true);
                          ((TextView) binding.eighth).setTypeface(AdsChecker.getTypeface(context));

                          ((DoubleTextView) binding.sixth).setValueText(" " + source);
                          ((DoubleTextView) binding.seventh)
                              .setValueText(" " + (sourceURL == null ? "N/A" : sourceURL));

                          // Parsing as a Uri keeps any query string out of the extension: a path
                          // of /walls/a.jpg gives jpg, shown as JPG. Locale.ROOT keeps the
                          // upper-casing the same in every device language.
                          String extension = FileUtils.getFileExtension(Uri.parse(wallpaperUrl).getPath());
                          ((DoubleTextView) binding.third).setValueText(
                              " " + extension.toUpperCase(Locale.ROOT));

                          ((DoubleTextView) binding.fourth).setValueText(
                              " " + StringUtils.getString(R.string.personal_use_only).replace("• ", ""));

                          ((RecyclerView) binding.first).setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

                          // Both executors are set before execute. The work runs off the main
                          // thread, and the result is delivered on the main executor, where the
                          // callback changes views.
                          TaskBuilder task = new TaskBuilder(new ActionDispatcher(resource, 26));
                          task.workScheduler = StorageUtils.backgroundExecutor();
                          task.resultScheduler = StorageUtils.mainExecutor();
                          task.execute(new WallpaperListCallback(this));


                          // The search flag decides whether the report uses the whole URL or only
                          // its path as the wallpaper id.
                          reportWallpaper.setOnClickListener(
                              new ReportWallpaperClickListener(this, wallpaperUrl, fromSearch));


                          // The root's parent is the sheet container that carries the behaviour. A
                          // peek height equal to the full screen height makes the sheet open fully
                          // rather than partly.
                          BottomSheetBehavior.from((View) ((LinearLayout) binding.root).getParent())
                              .setPeekHeight(ScreenUtils.getScreenHeight());

                          if (!activity.isFinishing() && !this.isShowing()) {
                            dialog.show();
                          }
                          // Returning here is the only way past the throw below.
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
      }
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
