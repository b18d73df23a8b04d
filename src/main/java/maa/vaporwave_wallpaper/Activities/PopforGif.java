/*
 * Shows one animated GIF, whose address arrives as the "img" intent extra, and lets the user
 * favorite, save, share or set it as a live wallpaper. onCreate loads the GIF into the preview and
 * wires the buttons. Save and set first go through an interstitial ad; on Android 6.0 and above,
 * save, share and set then check the storage permission before fetching the GIF again as raw bytes
 * through Glide. Each byte array goes to one of four AsyncTasks, which show a progress dialog,
 * write the bytes to a file off the main thread, and then scan, share or hand on that file. The
 * dialogs live in activity fields so onPause can dismiss them, and the clicked flag is kept in
 * step with the "favgif" list in FavoriteStorage.
 */
package maa.vaporwave_wallpaper.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.f_2;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.j_2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.ByteArrayTarget;
import maa.vaporwave_wallpaper.Utils.FavoriteItem;
import maa.vaporwave_wallpaper.Utils.FavoriteStorage;
import maa.vaporwave_wallpaper.Utils.WallpaperSetter;

public class PopforGif extends AppCompatActivity
{
    Button gifaswallpaper, llDownloadWallpaper,llShare;
    private AdView mAdView;
    private LinearLayout bannerContainer;
    /**
     * myDialog is reused by both saveImage and sharewallpaper, so it refers to whichever of those
     * tasks ran onPreExecute last; myDialogshare belongs only to saveImageToShare and
     * myDialogsaveImageForUri only to saveImageForUri.
     */
    Dialog myDialog,myDialogshare,myDialogsaveImageForUri;
    int width, height;
    ImageButton fav;
    /**
     * Backs the favorites toggle; every read and write in this class uses the list key "favgif".
     */
    FavoriteStorage tinydb;
    /**
     * True while url is in the favorites list. It is first set from alreadyExist in onCreate and
     * then flipped on each tap of fav, so it alone decides whether the next tap removes or adds.
     */
    private boolean clicked;
    LinearLayout allaction;
    private AdHelper admobHelper;

    //string
    String url;


    /**
     * Request codes passed to requestPermission. onRequestPermissionsResult maps each one back to
     * the action that asked for it: 1 runs saveGIF, 2 runs shareGIF and 3 runs setGIF.
     */
    public static final int CODE_PERMISSION_SAVE = 1;
    public static final int CODE_PERMISSION_SHARE = 2;
    public static final int CODE_PERMISSION_SET = 3;
    public static final int SET_LIVE_WALL_REQUEST = 553;

    /**
     * Only the write-external-storage permission is checked. Callers skip this check below Android
     * 6.0, where permissions are granted at install time.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Wrapping the base context with ViewPump sends this activity's view inflation through its
     * interceptors. It has to happen here, before setContentView inflates any layout.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Pauses the banner while the activity is not in front; onResume resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
        // Dismissing each dialog here keeps a progress dialog from staying attached to a window
        // that has left the foreground. The tasks keep running, and their later dismiss calls have
        // no effect on a dialog that is already dismissed.
        if (myDialog != null) {
            myDialog.dismiss();
        }
        if (myDialogsaveImageForUri != null) {
            myDialogsaveImageForUri.dismiss();
        }
        if (myDialogshare != null) {
            myDialogshare.dismiss();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        j_2.b(this);
        setContentView(R.layout.activity_popfor_gif);

        tinydb = new FavoriteStorage(getApplicationContext());

        fav = findViewById(R.id.fav);

        admobHelper = new AdHelper(this);

        llDownloadWallpaper = findViewById(R.id.llDownloadWallpaper);
        llShare = findViewById(R.id.llSharegif);
        gifaswallpaper = findViewById(R.id.setgif);

        // The fromHtml overload that takes a flag exists from Android 7.0, so older versions use
        // the one-argument form. In both branches the <u> tag underlines only the first letter of
        // each label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            llDownloadWallpaper.setText(Html.fromHtml("<u>S</u>ave", Html.FROM_HTML_MODE_LEGACY));
            llShare.setText(Html.fromHtml("<u>S</u>hare", Html.FROM_HTML_MODE_LEGACY));

            gifaswallpaper.setText(Html.fromHtml("<u>S</u>et as LWP", Html.FROM_HTML_MODE_LEGACY));

        } else {
            llDownloadWallpaper.setText(Html.fromHtml("<u>S</u>ave"));
            llShare.setText(Html.fromHtml("<u>S</u>hare"));

            gifaswallpaper.setText(Html.fromHtml("<u>S</u>et as LWP"));
        }

        final ProgressBar loading = findViewById(R.id.progress);
        // Tints the indeterminate spinner by multiplying its drawable with black.
        loading.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        allaction = findViewById(R.id.allaction);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        getIntent().getSerializableExtra("img");

        // url is read once here. The preview, every later byte download and the favorites checks
        // all use this same string.
        url = (String) getIntent().getSerializableExtra("img");
        mAdView = findViewById(R.id.adView);
        bannerContainer = findViewById(R.id.banner_container);
        admobHelper = new AdHelper(this);

        TextView bannerPlaceholder = findViewById(R.id.bannerPlaceHolder);
        // The banner loads unless f_2.b() returns false while WallpaperSetter.shouldSkipBanner
        // returns true. In that case the empty branch leaves the banner views as they are.
        if (!f_2.b() && WallpaperSetter.shouldSkipBanner(this)) {

        } else {
            admobHelper.loadBanner(mAdView, bannerPlaceholder, bannerContainer);
        }

        // The icon shows what the next tap will do: the remove icon when the address is already a
        // favorite, the add icon otherwise.
        if (alreadyExist(url, tinydb)) {
            fav.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_remove));
            clicked = true;
        } else {
            fav.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_add));
            clicked = false;
        }

        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The remove path rewrites the stored list without the matching entries, and the
                // add path appends one entry. The flag and icon flip right after each write,
                // without reading storage again.
                if (clicked == true) {
                    removeFromArrayList(url, tinydb);
                    clicked = false;
                    fav.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_add));
                } else {
                    WriteInShared(url, tinydb);
                    clicked = true;
                    fav.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_remove));

                }
            }
        });

        ImageView imageSelectTo = findViewById(R.id.imageSelectTo);

        // On a fresh RequestOptions, Glide's option methods change that same object, so the
        // settings stay even though the returned value is dropped before apply below.
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.a_4).priority(Priority.HIGH).j();

        // The preview is requested through the application context, so this load is not bound to
        // the activity's lifecycle.
        Glide.with(getApplicationContext())
                .asGif()
                .load(url)
                .apply(requestOptions)

                .B0(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {

                        // On failure only a toast appears. The spinner stays and the action row
                        // stays hidden, so save, share and set cannot be tapped for a GIF that
                        // never loaded. Returning false lets Glide go on with the target's own
                        // failure handling.
                        Toast.makeText(PopforGif.this, "You Have A Slow Internet Connection, Please Try Again", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The action row becomes visible only here, once the GIF has loaded.
                        // Returning false lets Glide still place the drawable into imageSelectTo.
                        loading.setVisibility(View.GONE);
                        allaction.setVisibility(View.VISIBLE);
                        return false;
                    }
                })

                .into(imageSelectTo);


        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Sharing skips the ad. On 6.0 and above with the permission missing, a request
                // with code 2 goes out, and shareGIF runs later from onRequestPermissionsResult
                // once the permission is granted.
                if (isMarshmellowAndAbove()) {
                    if (checkPermission()) {
                        shareGIF();
                    } else {
                        requestPermission(CODE_PERMISSION_SHARE);
                    }
                } else {
                    shareGIF();

                }
            }
        });


        // Set and save open an interstitial first and run their action from the ad callbacks.
        gifaswallpaper.setOnClickListener((View view) -> setGifAfterAd(view));

        llDownloadWallpaper.setOnClickListener((View view) -> saveGifAfterAd(view));

    }

    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);

        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    private void galleryAddPicShare(File file) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Shares the written file as image/gif through a chooser. It is called from
        // saveImageToShare.doInBackground once the file exists.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/gif");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(shareIntent, "Share GIF"));
    }


    /**
     * The runtime permission model starts at API 23, so this decides whether checkPermission is
     * needed at all.
     */
    public boolean isMarshmellowAndAbove() {

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M)
            return true;
        else
            return false;
    }

    /**
     * Fetches url again as a byte array and hands it to saveImageForUri, which writes the file
     * meant for the live wallpaper settings screen.
     */
    public void setGIF() {
        RequestOptions requestOptions1 = new RequestOptions()
                .decode(GifDrawable.class)
                .diskCacheStrategy(DiskCacheStrategy.a_4);

        Glide.with(getApplicationContext())
                .as(byte[].class)
                .load(url)
                .apply(requestOptions1)
                .into(new ByteArrayTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, Transition<? super byte[]> glideAnimation) {

                        // The bytes can arrive after the user has left. The isFinishing check
                        // keeps the task, and the dialog its onPreExecute builds, from starting on
                        // a finishing activity.
                        if (!PopforGif.this.isFinishing())
                            new saveImageForUri().execute(resource);

                    }

                    // Nothing is held to release: the bytes were already handed to the task.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Same fetch as setGIF, but the bytes go to saveImage, which keeps a timestamped copy and
     * scans it into the gallery.
     */
    public void saveGIF() {
        Glide.with(getApplicationContext())
                .as(byte[].class)
                .load(url)

                .apply(new RequestOptions()
                        .decode(GifDrawable.class)
                        .diskCacheStrategy(DiskCacheStrategy.a_4))
                .into(new ByteArrayTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, Transition<? super byte[]> glideAnimation) {

                        if (!PopforGif.this.isFinishing())
                            new saveImage().execute(resource);

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    public void shareGIF() {
        Glide.with(getApplicationContext())
                .as(byte[].class)
                .load(url)

                .apply(new RequestOptions()
                        .decode(GifDrawable.class)
                        .diskCacheStrategy(DiskCacheStrategy.a_4))
                .into(new ByteArrayTarget<byte[]>() {
                    @Override
                    public void onResourceReady(byte[] resource, Transition<? super byte[]> glideAnimation) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!PopforGif.this.isFinishing())
                                new saveImageToShare().execute(resource);
                        } else {
                            if (!PopforGif.this.isFinishing())
                                new sharewallpaper().execute(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Writes the bytes to a new timestamped file, stores its path in preferences and opens the
     * live wallpaper settings screen.
     */
    public class saveImageForUri extends AsyncTask<byte[], Void, String> {
        TextView text_Dialog;
        ImageView icon_Dialog;
        ImageView progressphoto;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myDialogsaveImageForUri = new Dialog(PopforGif.this);
            myDialogsaveImageForUri.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialogsaveImageForUri.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // setCancelable(false) stops outside taps and the default back handling. The key
            // listener below still closes the dialog on back.
            myDialogsaveImageForUri.setCancelable(false);
            myDialogsaveImageForUri.setContentView(R.layout.dialog_progress);

            icon_Dialog = myDialogsaveImageForUri.findViewById(R.id.dialog_icon);
            icon_Dialog.setImageResource(R.mipmap.gif);

            text_Dialog = myDialogsaveImageForUri.findViewById(R.id.textdialog);
            text_Dialog.setText("Saving GIF to process ...");

            progressphoto = myDialogsaveImageForUri.findViewById(R.id.progressImage);
            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();

            requestOptions.diskCacheStrategy(DiskCacheStrategy.a_4);

            // The dialog's progress image is itself an animated GIF resource, loaded through
            // Glide.
            Glide.with(getApplicationContext())
                    .asGif()
                    .load(R.drawable.progress)

                    .apply(requestOptions)
                    .into(progressphoto);

            // For a finishing activity the dialog is built but never shown; the later dismiss
            // calls then do nothing.
            if (!PopforGif.this.isFinishing()) {
                myDialogsaveImageForUri.show();
            }

            myDialogsaveImageForUri.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // cancel() closes the dialog even though it is not cancelable. The file write
                    // keeps running in the background, and onPostExecute still runs.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.cancel();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        protected String doInBackground(byte[]... params) {
            String path = null;
            // The timestamp gives each file its own name, so earlier wallpapers are not
            // overwritten: at 12345 ms the name is "Vapor12345.gif".
            String filename = "Vapor" + System.currentTimeMillis() + ".gif";
            // Files go into GIF_Vaporwave under the public Pictures directory, which is created
            // with its parents when missing. If mkdirs fails, success is false, nothing is written
            // and path stays null.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/GIF_Vaporwave/");
            boolean success = true;
            if (!dir.exists()) {
                success = dir.mkdirs();
            }

            if (success) {
                File file = new File(dir, filename);
                // path is set before writing, but any IOException makes the method return null
                // instead, so a failed write never reaches onPostExecute as a path.
                path = file.getAbsolutePath();
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bos.write(params[0]);
                    // The finally block also closes the stream when write throws. Closing a stream
                    // that is already closed has no effect.
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        if (bos != null) bos.close();
                    } catch (IOException ignored) {
                    }
                }

                myDialogsaveImageForUri.dismiss();
            }


            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

            myDialogsaveImageForUri.dismiss();
            // A null path means nothing was written, so nothing is stored and Settings stays closed.
            if (path == null) return;

            SharedPreferences pref = PopforGif.this.getApplicationContext().getSharedPreferences("prefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("path", "file://" + path);

            editor.apply();
            Intent i = new Intent(PopforGif.this, maa.vaporwave_wallpaper.GIFServices.Settings.class);
            startActivity(i);

        }

    }

    /**
     * Saves a timestamped copy into the same folder as saveImageForUri and adds it to the media
     * index.
     */
    public class saveImage extends AsyncTask<byte[], Void, String> {
        TextView text_Dialog;
        ImageView icon_Dialog;
        ImageView progressphoto;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myDialog = new Dialog(PopforGif.this);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setCancelable(false);
            myDialog.setContentView(R.layout.dialog_progress);

            icon_Dialog = myDialog.findViewById(R.id.dialog_icon);
            icon_Dialog.setImageResource(R.mipmap.set);

            text_Dialog = myDialog.findViewById(R.id.textdialog);
            progressphoto = myDialog.findViewById(R.id.progressImage);
            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();

            requestOptions.diskCacheStrategy(DiskCacheStrategy.a_4);

            Glide.with(getApplicationContext())
                    .asGif()
                    .load(R.drawable.progress)

                    .apply(requestOptions)
                    .into(progressphoto);

            text_Dialog = myDialog.findViewById(R.id.textdialog);
            text_Dialog.setText("Downloading Gif ...");

            if (!PopforGif.this.isFinishing()) {
                myDialog.show();
            }

            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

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
        protected String doInBackground(byte[]... params) {
            String path = null;
            // Same scheme as saveImageForUri but with a lowercase prefix, for example
            // "vapor12345.gif".
            String filename = "vapor" + System.currentTimeMillis() + ".gif";
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/GIF_Vaporwave/");
            boolean success = true;
            if (!dir.exists()) {
                success = dir.mkdirs();
            }

            if (success) {

                File file = new File(dir, filename);
                path = file.getAbsolutePath();
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bos.write(params[0]);
                    bos.flush();
                    bos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        if (bos != null) bos.close();
                    } catch (IOException ignored) {
                    }
                }

                // The scan runs only after a successful write, because a failed write has already
                // returned null.
                galleryAddPic(path);
                myDialog.dismiss();
            }


            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // The success toast appears only when a path came back; the dialog is dismissed either
            // way.
            if (path != null) {
                Toast.makeText(getApplicationContext(), "GIF SAVED", Toast.LENGTH_SHORT).show();
            }
            myDialog.dismiss();
        }

    }

    /**
     * Sharing path for Android 8.0 and above: write into the public folder, then open the chooser.
     */
    public class saveImageToShare extends AsyncTask<byte[], Void, String> {
        TextView text_Dialog;
        ImageView icon_Dialog;
        ImageView progressphoto;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            myDialogshare = new Dialog(PopforGif.this);
            myDialogshare.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialogshare.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialogshare.setCancelable(false);
            myDialogshare.setContentView(R.layout.dialog_progress);

            icon_Dialog = myDialogshare.findViewById(R.id.dialog_icon);
            icon_Dialog.setImageResource(R.mipmap.share);

            text_Dialog = myDialogshare.findViewById(R.id.textdialog);
            progressphoto = myDialogshare.findViewById(R.id.progressImage);
            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();

            requestOptions.diskCacheStrategy(DiskCacheStrategy.a_4);

            Glide.with(getApplicationContext())
                    .asGif()
                    .load(R.drawable.progress)

                    .apply(requestOptions)
                    .into(progressphoto);

            text_Dialog = myDialogshare.findViewById(R.id.textdialog);
            text_Dialog.setText("Sharing GIF ...");

            if (!PopforGif.this.isFinishing()) {
                myDialogshare.show();
            }

            myDialogshare.setOnKeyListener(new DialogInterface.OnKeyListener() {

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
        protected String doInBackground(byte[]... params) {
            String path = null;
            // The name is fixed, so each share overwrites the previous vaporshare.gif and only the
            // latest shared GIF stays on disk.
            String filename = "vaporshare.gif";
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/GIF_Vaporwave/");
            boolean success = true;
            if (!dir.exists()) {
                success = dir.mkdirs();
            }

            if (success) {
                File file = new File(dir, filename);
                path = file.getAbsolutePath();
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bos.write(params[0]);
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        if (bos != null) bos.close();
                    } catch (IOException ignored) {
                    }
                }
                // The chooser opens from the background thread right after the write succeeds; on
                // failure the method has already returned null.
                galleryAddPicShare(file);
                myDialogshare.dismiss();
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // "done!" is shown only when the file was written.
            if (path != null) {
                Toast.makeText(getApplicationContext(), "done!", Toast.LENGTH_SHORT).show();
            }
            myDialogshare.dismiss();
        }

    }

    /**
     * Sharing path below Android 8.0. It uses the myDialog field that saveImage also uses.
     */
    public class
    sharewallpaper extends AsyncTask<byte[], Void, String> {
        TextView text_Dialog;
        ImageView icon_Dialog;
        ImageView progressphoto;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            myDialog = new Dialog(PopforGif.this);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setCancelable(false);
            myDialog.setContentView(R.layout.dialog_progress);

            icon_Dialog = myDialog.findViewById(R.id.dialog_icon);
            icon_Dialog.setImageResource(R.mipmap.set);

            text_Dialog = myDialog.findViewById(R.id.textdialog);

            progressphoto = myDialog.findViewById(R.id.progressImage);
            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();

            requestOptions.diskCacheStrategy(DiskCacheStrategy.a_4);

            Glide.with(getApplicationContext())
                    .asGif()
                    .load(R.drawable.progress)

                    .apply(requestOptions)
                    .into(progressphoto);

            text_Dialog = myDialog.findViewById(R.id.textdialog);
            text_Dialog.setText("Sharing Gif ...");

            if (!PopforGif.this.isFinishing()) {
                myDialog.show();
            }

            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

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
        protected String doInBackground(byte[]... params) {
            String path = null;
            // The file goes into the app's external cache directory instead of Pictures. The fixed
            // name toshare.gif is replaced on each share.
            File storageDir = getApplicationContext().getExternalCacheDir();
            File file = new File(storageDir, "toshare.gif");

            BufferedOutputStream bos = null;
            try {

                bos = new BufferedOutputStream(new FileOutputStream(file));
                bos.write(params[0]);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                // Nothing is shared when the file could not be written.
                return null;
            } finally {
                try {
                    if (bos != null) bos.close();
                } catch (IOException ignored) {
                }
            }

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");
            i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
            // Any exception from opening the chooser is swallowed, so a failure there does not end
            // the background task with an exception.
            try {
                startActivity(Intent.createChooser(i, "Share photo"));
            } catch (Exception ex) {

            }

            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // onPostExecute shows this toast and dismisses the dialog without looking at path.
            Toast.makeText(getApplicationContext(), "Share it now ", Toast.LENGTH_SHORT).show();
            myDialog.dismiss();
        }
    }

    private void requestPermission(int permissionCode) {
        // When the system reports that a rationale should be shown, only a long toast appears and
        // no request is made, so onRequestPermissionsResult is not called for that tap.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On denial the tapped action does not run.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        // Codes other than the three constants fall through and do nothing.
        switch (requestCode) {
            case CODE_PERMISSION_SAVE:
                saveGIF();
                break;
            case CODE_PERMISSION_SHARE:
                shareGIF();
                break;

            case CODE_PERMISSION_SET:
                setGIF();
                break;
        }
    }

    private void setGifAfterAd(View v) {


        // Both callbacks lead to the same permission check, so setting continues after the ad
        // whether it was shown and closed or failed to show.
        admobHelper.showInterstitial(new AdHelper.AdListener() {
            @Override
            public void onAdClosed() {
                if (isMarshmellowAndAbove()) {
                    if (checkPermission()) {
                        setGIF();

                    } else {
                        requestPermission(CODE_PERMISSION_SET);

                    }
                } else {
                    setGIF();

                }

            }

            @Override
            public void onAdFailed() {

                if (isMarshmellowAndAbove()) {
                    if (checkPermission()) {
                        setGIF();

                    } else {
                        requestPermission(CODE_PERMISSION_SET);

                    }
                } else {
                    setGIF();

                }
            }
        });
    }


    private void saveGifAfterAd(View v) {

        // Same pattern as setGifAfterAd, with saveGIF as the action and code 1 for the permission
        // request.
        admobHelper.showInterstitial(new AdHelper.AdListener() {
            @Override
            public void onAdClosed() {
                if (isMarshmellowAndAbove()) {
                    if (checkPermission()) {
                        saveGIF();

                    } else {
                        requestPermission(CODE_PERMISSION_SAVE);

                    }
                } else {
                    saveGIF();

                }
            }

            @Override
            public void onAdFailed() {

                if (isMarshmellowAndAbove()) {
                    if (checkPermission()) {
                        saveGIF();

                    } else {
                        requestPermission(CODE_PERMISSION_SAVE);

                    }
                } else {
                    saveGIF();

                }
            }
        });
    }


    /**
     * Reads and writes through a new FavoriteStorage on the application context. The stored list
     * is copied into a new list, one item holding only url is appended, and the whole list is
     * written back. There is no duplicate check, so two stored entries become three; the clicked
     * flag keeps the button from adding twice in a row.
     */
    public void WriteInShared(String url, FavoriteStorage storage) {
        FavoriteStorage dbtinyDB = new FavoriteStorage(getApplicationContext());
        ArrayList<FavoriteItem> savedgif = dbtinyDB.getList("favgif", FavoriteItem.class);

        ArrayList<FavoriteItem> saved = new ArrayList<>();


        for (int i = 0; i < savedgif.size(); i++) {
            FavoriteItem list = savedgif.get(i);
            saved.add(list);

        }

        FavoriteItem list = new FavoriteItem();
        list.setUrl(url);
        saved.add(list);
        dbtinyDB.saveList("favgif", saved);

        Toast.makeText(getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show();
    }

    /**
     * Matching ignores case, so "A.gif" and "a.gif" count as the same favorite. An empty list
     * returns false.
     */
    public boolean alreadyExist(String url, FavoriteStorage storage) {
        ArrayList<FavoriteItem> savedgif = storage.getList("favgif", FavoriteItem.class);

        for (int i = 0; i < savedgif.size(); i++) {
            if (savedgif.get(i).getUrl().equalsIgnoreCase(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every entry that matches url, ignoring case, and saves after each removal: two
     * matches mean two writes, the last holding the final list. With no match nothing is written,
     * but the toast still shows.
     */
    public void removeFromArrayList(String url, FavoriteStorage storage) {
        ArrayList<FavoriteItem> savedgif = storage.getList("favgif", FavoriteItem.class);

        Iterator<FavoriteItem> iter = savedgif.iterator();
        while (iter.hasNext()) {
            FavoriteItem strTest = iter.next();
            if (strTest.getUrl().equalsIgnoreCase(url)) {
                iter.remove();
                saveFav(savedgif, storage);
            }
        }

        Toast.makeText(getApplicationContext(), "Removed from  Favorite", Toast.LENGTH_SHORT).show();

    }

    /**
     * Overwrites the whole stored list under "favgif" with the given list.
     */
    public void saveFav(ArrayList<FavoriteItem> list, FavoriteStorage storage) {
        storage.saveList("favgif", list);
    }


    /**
     * The banner view and the ad helper are released before super.onDestroy tears the activity
     * down.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        admobHelper.destroy();
        super.onDestroy();
    }

}
