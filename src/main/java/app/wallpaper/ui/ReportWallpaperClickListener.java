/*
 * Opens a prefilled email for reporting a wallpaper. It derives a wallpaper id from the stored
 * reference and builds a mailto URI with an encoded subject and body. It launches that URI through
 * a chooser and then closes the info dialog.
 */
package app.wallpaper.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import labels.SearchTypeLabels;

public final class ReportWallpaperClickListener implements View.OnClickListener {

  public final WallpaperInfoDialog dialog;
  public final String wallpaperRef;
  public final boolean isRawReference;

  public ReportWallpaperClickListener(WallpaperInfoDialog dialog, String wallpaperRef, boolean isRawReference) {
    this.dialog = dialog;
    this.wallpaperRef = wallpaperRef;
    this.isRawReference = isRawReference;
  }

  @Override
  public final void onClick(View view) {
    String ref = wallpaperRef;
    WallpaperInfoDialog dialog = this.dialog;
    Activity context = dialog.activity;

    String wallpaperId;
    try {
      Uri uri = Uri.parse(ref);
      // The id is the URI path without its leading slash: a path of /walls/42.jpg gives
      // walls/42.jpg. If parsing throws, the raw reference is used.
      wallpaperId = uri.getPath();
      if (wallpaperId != null && wallpaperId.startsWith("/")) {
        wallpaperId = wallpaperId.substring(1);
      }
    } catch (Exception e) {
      wallpaperId = ref;
    }

    // A raw reference overrides the derived path completely.
    if (isRawReference) {
      wallpaperId = ref;
    }

    String supportEmail = "support@wallpapers.example";
    String emailSubject = "Report Wallpaper";
    String emailBody = SearchTypeLabels.concat("Wallpaper ID : ", wallpaperId, "\n\nReason for reporting : ");

    try {
      // Encoding keeps spaces and newlines intact in the mailto query; if it throws, the unencoded
      // text is kept.
      emailSubject = Uri.encode("Report Wallpaper");
      emailBody = Uri.encode(emailBody);
    } catch (Exception ignored) {
    }

    String uriText = "mailto:" + supportEmail + "?subject=" + emailSubject + "&body=" + emailBody;

    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse(uriText));

    try {
      // When no app can handle the mailto intent a toast is shown instead, and the dialog is
      // dismissed either way.
      context.startActivity(Intent.createChooser(intent, "Send Mail ..."));
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    }

    dialog.dismiss();
  }
}
