/*
 * Shows the bitmap held in ActivityFilters.filteredBitmap full screen and offers three actions on
 * it: save it into a public Pictures subfolder, share it, or hand it to a "Set As" chooser. Each
 * button click picks a path by API level. From ICE_CREAM_SANDWICH_MR1 up to below M the matching
 * task starts at once. From M on, WRITE_EXTERNAL_STORAGE is checked first; if it is missing, the
 * permission is requested with code 1, 2 or 3, and onRequestPermissionsResult starts the matching
 * task once it is granted. Each task is an AsyncTask that shows a progress dialog in onPreExecute,
 * writes the bitmap as PNG in the background, and then opens a chooser or shows a toast.
 */
package maa.vaporwave_wallpaper.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.g;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import maa.vaporwave_wallpaper.Filters.ActivityFilters;
import maa.vaporwave_wallpaper.R;

public class PopForEdit extends AppCompatActivity {

    ImageView imageView;
    Button saveButton, shareButton, setAsButton;
    /**
     * Created once in onCreate and shared by all three click listeners, each of which passes it
     * the same adRequest again on every click.
     */
    g interstitialAd;

    private void scanFile(String path) {
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(path));
        scan.setData(contentUri);
        this.sendBroadcast(scan);
    }

    /**
     * When the system reports that a rationale should be shown, only the toast appears and no
     * request is made, so a user who denied once gets the toast on each tap; otherwise code 3 is
     * sent, which onRequestPermissionsResult maps to ShareTask.
     */
    private void requestSharePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(PopForEdit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(PopForEdit.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
    }

    /**
     * All three has*Permission checks read the same permission, so one grant covers save, set-as
     * and share alike.
     */
    private boolean hasSharePermission() {
        int result = ContextCompat.checkSelfPermission(PopForEdit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same rationale-or-request logic as the share variant, but with code 2, which
     * onRequestPermissionsResult maps to SetWallpaperTask.
     */
    private void requestSetAsPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(PopForEdit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(PopForEdit.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    private boolean hasSetAsPermission() {
        int result = ContextCompat.checkSelfPermission(PopForEdit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasSavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 1 routes the grant back to SaveTask in onRequestPermissionsResult.
     */
    private void requestSavePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(PopForEdit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(PopForEdit.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context sends every view this activity inflates through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pop_for_edit);

        imageView = findViewById(R.id.imageSelectTo);
        // The view shows the shared static bitmap as it is at creation time; if the field is null,
        // the image view is left empty.
        imageView.setImageBitmap(ActivityFilters.filteredBitmap);
        saveButton = findViewById(R.id.save);
        shareButton = findViewById(R.id.share);
        setAsButton = findViewById(R.id.setaswallpaper);

        // The two-argument fromHtml overload exists only from N, so older devices use the
        // one-argument form; both underline the first letter of each label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setAsButton.setText(Html.fromHtml("Set <u>A</u>s", Html.FROM_HTML_MODE_LEGACY));
            saveButton.setText(Html.fromHtml("<u>S</u>ave", Html.FROM_HTML_MODE_LEGACY));
            shareButton.setText(Html.fromHtml("<u>S</u>hare", Html.FROM_HTML_MODE_LEGACY));
        } else {
            setAsButton.setText(Html.fromHtml("Set <u>A</u>s"));
            saveButton.setText(Html.fromHtml("<u>S</u>ave"));
            shareButton.setText(Html.fromHtml("<u>S</u>hare"));
        }

        // Built once and reused by all three listeners rather than rebuilt per click.
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd = new g(PopForEdit.this);
        interstitialAd.a(getString(R.string.interstitialAd_anime));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                interstitialAd.a(adRequest);

                interstitialAd.a(new com.google.android.gms.ads.a_2() {
                    @Override
                    public void a() {
                        if (interstitialAd.a())
                            interstitialAd.b();
                    }

                    @Override
                    public void c() {
                    }
                });

                // Devices from API 15 to 22 get WRITE_EXTERNAL_STORAGE at install time, so the
                // task starts directly; below API 15 the click stops after the listener calls;
                // from M on a runtime check is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // The isFinishing guard keeps a task and its progress dialog from starting for
                    // an activity that is already closing.
                    if (!isFinishing()) {
                        // The bitmap is read from the static field at click time, so whatever
                        // filter result is current then is what gets written.
                        new SaveTask().execute(new Bitmap[]{ActivityFilters.filteredBitmap});
                    } else {
                        return;
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                } else if (!hasSavePermission()) {
                    // Only the request is made here; the save resumes in
                    // onRequestPermissionsResult, case 1, if the user grants it.
                    requestSavePermission();
                } else {
                    new SaveTask().execute(new Bitmap[]{ActivityFilters.filteredBitmap});
                }
            }
        });
        setAsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd.a(adRequest);

                interstitialAd.a(new com.google.android.gms.ads.a_2() {
                    @Override
                    public void a() {
                        if (interstitialAd.a()) {
                            interstitialAd.b();
                        }
                    }

                    @Override
                    public void c() {
                    }
                });

                // Same API-level routing as the save button, but ending in SetWallpaperTask and
                // request code 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (!isFinishing()) {
                        new SetWallpaperTask().execute(new Bitmap[]{ActivityFilters.filteredBitmap});
                    } else {
                        return;
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                } else if (!hasSetAsPermission()) {
                    requestSetAsPermission();
                } else {
                    new SetWallpaperTask().execute(new Bitmap[]{ActivityFilters.filteredBitmap});
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd.a(adRequest);

                interstitialAd.a(new com.google.android.gms.ads.a_2() {
                    @Override
                    public void a() {
                        if (interstitialAd.a())
                            interstitialAd.b();
                    }

                    @Override
                    public void c() {
                    }
                });

                // Same API-level routing again, ending in ShareTask and request code 3.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (!isFinishing()) {
                        new ShareTask().execute(new Bitmap[]{ActivityFilters.filteredBitmap});
                    } else {
                        return;
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                } else if (!hasSharePermission()) {
                    requestSharePermission();
                } else {
                    new ShareTask().execute(new Bitmap[]{ActivityFilters.filteredBitmap});
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Request codes: 1 = save, 2 = set as, 3 = share
    @SuppressLint("CheckResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes outside 1 to 3 fall through the switch untouched.
        switch (requestCode) {
            case 1:
                // The length check covers an interrupted request, where the system delivers empty
                // arrays.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                    // Only case 1 logs the outcome; cases 2 and 3 do nothing on denial.
                    if (!isFinishing())
                        new SaveTask().execute(new Bitmap[]{ActivityFilters.filteredBitmap});
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !isFinishing())
                    new SetWallpaperTask().execute(new Bitmap[]{ActivityFilters.filteredBitmap});
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !isFinishing())
                    new ShareTask().execute(new Bitmap[]{ActivityFilters.filteredBitmap});
                break;
        }
    }

    /**
     * An inner class, so it uses the activity's context, file directories and startActivity. A new
     * instance is built for each click because an AsyncTask can execute only once.
     */
    @SuppressLint("StaticFieldLeak")
    public class SetWallpaperTask extends AsyncTask {
        /**
         * One dialog per task instance, built with the activity as its context; onPreExecute shows
         * it and saveAndSetAsWallpaper dismisses it.
         */
        final Dialog dialog = new Dialog(PopForEdit.this);
        ImageView icon, progressView;
        TextView messageText;

        /**
         * Runs on the background thread through doInBackground. It writes the bitmap to a fixed
         * tmp.png, then opens an ACTION_ATTACH_DATA chooser for it. It returns the file path, or
         * null when the folder or the file could not be written.
         */
        protected String saveAndSetAsWallpaper(Bitmap... bitmap) {
            Bitmap bmp = bitmap[0];
            // getExternalFilesDir points to the app's own external storage area, which is removed
            // along with the app.
            File eFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "vaporwave_wallpapers");

            boolean success = true;
            if (!eFile.exists())
                success = eFile.mkdirs();
            // savedFilePath and file stay null unless the directory already existed or was
            // created; success is false then, or when the write failed.
            String savedFilePath = null;
            File file = null;

            if (success) {
                String photoPath = eFile.getAbsolutePath() + "/" + "tmp" + ".png";
                // The fixed name means each run overwrites the previous tmp.png rather than adding
                // files.
                file = new File(eFile, "tmp" + ".png");
                savedFilePath = file.getAbsolutePath();
                try {
                    OutputStream outputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument 100 has no effect; compress
                    // returning false counts as a failed write.
                    success = bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                scanFile(photoPath);
                dialog.dismiss();
            }
            // Nothing is offered to set when the folder or the file could not be written.
            if (!success) {
                dialog.dismiss();
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            Uri uri;
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            assert savedFilePath != null;
            // Example: for a path ending in "/tmp.png", the text after the last dot is "png", and
            // MimeTypeMap maps that to "image/png".
            String newMimeType = myMime.getMimeTypeFromExtension(savedFilePath.substring(savedFilePath.lastIndexOf('.') + 1));
            // The test is strictly greater than M, so the content URI is used from N on.
            // getUriForFile throws IllegalArgumentException unless a provider with authority
            // "<package>.fileprovider" covers this directory.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
            } else
                uri = Uri.fromFile(file);
            intent.setDataAndType(uri, newMimeType);
            intent.putExtra("mimeType", newMimeType);
            // These flags let the app picked in the chooser open the content URI without holding
            // storage permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The same URI is also passed as EXTRA_OUTPUT alongside the data and the "mimeType"
            // extra.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivity(Intent.createChooser(intent, "Set As :"));
            return savedFilePath;
        }

        @SuppressLint("CheckResult")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            assert dialog.getWindow() != null;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_progress);
            icon = dialog.findViewById(R.id.dialog_icon);
            icon.setImageResource(R.mipmap.set);
            progressView = dialog.findViewById(R.id.progressImage);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.a);
            // Glide loads the progress drawable resource into progressView so it shows while the
            // write runs.
            Glide.with(getApplicationContext()).g().load(Integer.valueOf(R.drawable.progress)).apply(requestOptions).into(progressView);
            messageText = dialog.findViewById(R.id.textdialog);
            messageText.setText("Setting as wallpaper ...");
            dialog.show();

            // The key listener sees events before the dialog's own back handling. Because cancel()
            // ignores the cancelable flag, Back still closes the dialog, but the background work
            // goes on.
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.cancel();
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * execute was given a Bitmap[], and with the raw AsyncTask type that array becomes the
         * varargs array as it is, so this cast succeeds and element 0 is the bitmap.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return saveAndSetAsWallpaper((Bitmap[]) objects);
        }
    }


    /**
     * Writes the bitmap to toshare.png in the external cache and opens a share chooser. It then
     * reports the result on the main thread through onPostExecute and showShareToast.
     */
    @SuppressLint("StaticFieldLeak")
    public class ShareTask extends AsyncTask {
        final Dialog dialog = new Dialog(PopForEdit.this);
        ImageView progressView, icon;
        TextView messageText;

        protected String saveAndShare(Bitmap... objects) {
            Bitmap bmp = objects[0];

            // If no external cache is available, getExternalCacheDir returns null and the File
            // below resolves to the bare relative name "toshare.png".
            File path = PopForEdit.this.getApplicationContext().getExternalCacheDir();
            File file = new File(path, "toshare.png");
            boolean written;
            // Only IOException is caught; written records whether the PNG reached the cache file.
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                written = bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                written = false;
            }

            // From N (where file:// URIs can no longer be handed to other apps) the bitmap is
            // inserted into MediaStore and shared by its content URI. Each share adds a new
            // gallery entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // insertImage stores bmp itself and returns its content URI as a string, or null
                // when the insert fails; written is not consulted on this path.
                String inserted = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bmp, "toshare", "share");
                if (inserted == null)
                    return null;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(inserted));
                shareIntent.setType("image/*");
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share photo"));
                } catch (Exception e) {
                    return null;
                }
            } else {
                // Before N the share relies on the cache file, so nothing is shared if that write
                // failed.
                if (!written)
                    return null;
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share photo"));
                } catch (Exception e) {
                    return null;
                }

            }
            // null is returned when nothing could be shared, so showShareToast skips its toast.
            return file.getAbsolutePath();
        }

        @SuppressLint("CheckResult")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            assert dialog.getWindow() != null;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_progress);
            icon = dialog.findViewById(R.id.dialog_icon);
            icon.setImageResource(R.mipmap.share);
            progressView = dialog.findViewById(R.id.progressImage);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.a);
            Glide.with(getApplicationContext()).g().load(Integer.valueOf(R.drawable.progress)).apply(requestOptions).into(progressView);
            messageText = dialog.findViewById(R.id.textdialog);
            messageText.setText("Sharing wallpaper ...");
            // Unlike the other two tasks, this one skips showing the dialog when the activity is
            // finishing.
            if (!isFinishing())
                dialog.show();

            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.cancel();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveAndShare((Bitmap[]) objects);
        }

        /**
         * Runs on the main thread with the value from saveAndShare and forwards it to
         * showShareToast.
         */
        @Override
        protected void onPostExecute(Object o) {
            showShareToast((String) o);
        }

        protected void showShareToast(String o) {
            // AsyncTask's own onPostExecute does nothing, so the dialog is dismissed on both
            // success and failure by the line below.
            super.onPostExecute(o);
            if (o != null)
                Toast.makeText(PopForEdit.this.getApplicationContext(), "Go to share it !", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Saves the bitmap under a new, time-stamped name in the shared Pictures/vaporwave_wallpapers
     * folder. It reports the outcome on the main thread with a toast.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveTask extends AsyncTask {
        final Dialog dialog = new Dialog(PopForEdit.this);
        ImageView progressView, icon;
        TextView messageText;

        protected String saveBitmap(Bitmap... objects) {
            Bitmap bmp = objects[0];
            // The name takes the current milliseconds, e.g. "vapor123456789.png", so repeat saves
            // add files; two saves in the same millisecond would write to the same name.
            String fileName = "vapor" + System.currentTimeMillis() + ".png";

            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/vaporwave_wallpapers");
            boolean success = true;
            // If mkdirs fails, savedFilePath stays null and the dialog is left for
            // showSavedMessage to dismiss.
            if (!file.exists())
                success = file.mkdirs();
            String savedFilePath = null;
            if (success) {
                String photoPath = file.getAbsolutePath() + "/" + fileName;
                file = new File(file, fileName);
                savedFilePath = file.getAbsolutePath();
                try {
                    OutputStream outputStream = new FileOutputStream(file);
                    // A false return from compress marks the write as failed even though the file
                    // may already have been created.
                    if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream))
                        savedFilePath = null;
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    savedFilePath = null;
                }
                // Scanning makes the saved file visible in gallery apps without waiting for a
                // rescan. Only a written file is scanned.
                if (savedFilePath != null)
                    scanFile(photoPath);
                // This covers the success path; showSavedMessage dismisses again, which also
                // covers the path where the folder could not be made.
                dialog.dismiss();
            }
            return savedFilePath;
        }

        @SuppressLint("CheckResult")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            assert dialog.getWindow() != null;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_progress);
            icon = dialog.findViewById(R.id.dialog_icon);
            icon.setImageResource(R.mipmap.file);
            progressView = dialog.findViewById(R.id.progressImage);

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.a);
            Glide.with(getApplicationContext()).g().load(Integer.valueOf(R.drawable.progress)).apply(requestOptions).into(progressView);
            messageText = dialog.findViewById(R.id.textdialog);
            messageText.setText("Downloading wallpaper ...");
            dialog.show();

            dialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.cancel();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        protected void onPostExecute(Object o) {
            // Receives the path or null from saveBitmap and hands it to showSavedMessage.
            showSavedMessage((String) o);
        }

        /**
         * Runs on the main thread after saveBitmap returns. o is null when the directory could not
         * be created or the picture could not be written, and then no toast is shown.
         */
        protected void showSavedMessage(String o) {
            super.onPostExecute(o);
            if (o != null)
                Toast.makeText(PopForEdit.this.getApplicationContext(), "PICTURE SAVED", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The same raw-type varargs reasoning as in SetWallpaperTask makes this cast to
            // Bitmap[] succeed.
            return saveBitmap((Bitmap[]) objects);
        }
    }
}
