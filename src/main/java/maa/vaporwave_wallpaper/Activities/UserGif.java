/*
 * Copies a GIF whose path arrives in the "imggif" intent extra to a timestamped file under the
 * public Pictures folder's VaporGifWallpapers directory and previews that copy. The set button
 * shows an interstitial, then loads the copy through Glide as a byte array and hands it to
 * saveImageForUri. That task writes the bytes to a second timestamped file under GIF_Vaporwave
 * behind a progress dialog, stores the path under "path" in the "prefs" preferences and opens
 * Settings. Separately, onActivityResult copies between StorageHelper's source and target paths
 * when SET_LIVE_WALL_REQUEST returns RESULT_OK.
 */
package maa.vaporwave_wallpaper.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.GIFServices.Settings;
import maa.vaporwave_wallpaper.Utils.MediaIndexer;
import maa.vaporwave_wallpaper.Utils.GifLoader;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.StorageHelper;
import maa.vaporwave_wallpaper.Utils.ByteArrayTarget;
import maa.vaporwave_wallpaper.Utils.WallpaperSetter;

public class UserGif extends AppCompatActivity {
    Handler m_CommonHandler;
    ImageView img;
    Button setas;
    AdHelper admobHelper;
    String path;

    /**
     * Copies inputPath to outputPath in one channel transfer and returns true, or returns false
     * after printing any exception, for example a missing source. An existing target file is
     * deleted before the copy.
     */
    public static boolean copyFile(final String inputPath, final String outputPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // Equal paths must stop here: opening the output stream on the same file would
            // truncate it before it could be read. Because this check sits inside the try, a null
            // inputPath throws here and the method returns false.
            if (inputPath.equals(outputPath)) return true;
            final File toFile = new File(outputPath);
            if (toFile.exists()) toFile.delete();
            fis = new FileInputStream(new File(inputPath));
            fos = new FileOutputStream(new File(outputPath));
            FileChannel inChannel = fis.getChannel();
            FileChannel outChannel = fos.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            outChannel.close();
            inChannel.close();
            fos.close();
            fis.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the streams also closes their channels.
            try {
                if (fis != null) fis.close();
            } catch (IOException ignored) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }

    }

    @Override
    protected void attachBaseContext(Context base) {

        // Wrapping the base context with ViewPumpContextWrapper lets ViewPump's interceptors act
        // on every view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }



    private void showDoneToast() {

        Toast.makeText(this, "Done !", Toast.LENGTH_SHORT).show();
    }

    /**
     * Saving runs from both onAdClosed and onAdFailed, so the GIF is saved whether or not the
     * interstitial appears.
     */
    private void showAdThenSave(final String newPath, final View view) {
        admobHelper.showInterstitial(new AdHelper.AdListener() {
            @Override
            public void onAdClosed() {
                saveGif(newPath);
            }

            @Override
            public void onAdFailed() {
                saveGif(newPath);
            }

        });
    }

    /**
     * Glide loads newPath as byte[], and the bytes go unchanged to a new saveImageForUri task once
     * they are ready.
     */
    private void saveGif(String newPath) {
        Glide.with(getApplicationContext()).as(byte[].class)
                .load(newPath).diskCacheStrategy(DiskCacheStrategy.a_4).d().into(new ByteArrayTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, Transition<? super byte[]> transition) {
                new saveImageForUri().execute(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    /**
     * Builds "<Pictures>/VaporGifWallpapers/<current millis>.<ext>". For example, ext "gif" gives
     * a name such as ".../VaporGifWallpapers/<millis>.gif". Missing parent folders are created so
     * that a FileOutputStream can open the file. Two calls in the same millisecond return the same
     * path.
     */
    public String getNewPath(String ext) {
        String Root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String path = String.format("%s/VaporGifWallpapers/%s.%s", Root, "" + System.currentTimeMillis(), ext);
        new File(path).getParentFile().mkdirs();
        return path;
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the live wallpaper picker came back accepted: put the prepared file in place
        if (requestCode == SET_LIVE_WALL_REQUEST && resultCode == RESULT_OK) {
            try {
                // An IOException from this copy is only printed, so the "Done !" toast appears
                // only when the copy did not throw.
                WallpaperSetter.copyFile(StorageHelper.getSourcePath(getApplicationContext()),
                        StorageHelper.getTargetPath(getApplicationContext(), false));
                Toast.makeText(getApplicationContext(), "Done !", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_gif);
        img = findViewById(R.id.imageSelectTo);
        setas = findViewById(R.id.set);
        m_CommonHandler = new Handler();
        TextView dev = findViewById(R.id.dev);


        // When the extra is missing, path is null and copyFile returns false, but the preview and
        // the set button still use newPath.
        path = (String) getIntent().getSerializableExtra("imggif");
        final String newPath = getNewPath("gif");

        if (copyFile(path, newPath)) {
            MediaIndexer mediaIndexer = new MediaIndexer(getApplicationContext(), newPath, null);
            runOnUiThread(this::showDoneToast);
        }

        admobHelper = new AdHelper(this);
        GifLoader gifLoader = new GifLoader();
        gifLoader.load(newPath, getApplicationContext(), img);
        setas.setOnClickListener(v -> showAdThenSave(newPath, v));


    }


    /**
     * Request code that onActivityResult matches before it copies the wallpaper file into place.
     */
    public static final int SET_LIVE_WALL_REQUEST = 553;

    /**
     * Background writer that takes the GIF bytes and returns the absolute path it wrote, or null.
     * The dialog is built when the task is constructed, and the dialog's views are filled in
     * onPreExecute on the UI thread.
     */
    public class saveImageForUri extends AsyncTask<byte[], Void, String> {
        ImageView progressphoto, icon_Dialog;
        TextView text_Dialog;
        final Dialog myDialog = new Dialog(UserGif.this);

        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setCancelable(false);
            myDialog.setContentView(R.layout.dialog_progress);
            icon_Dialog = myDialog.findViewById(R.id.dialog_icon);
            icon_Dialog.setImageResource(R.mipmap.gif);
            text_Dialog = myDialog.findViewById(R.id.textdialog);
            text_Dialog.setText("GIF in processing ...");
            progressphoto = myDialog.findViewById(R.id.progressImage);
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.a_4);
            Glide.with(getApplicationContext()).d().load(R.drawable.progress).apply(requestOptions).into(progressphoto);
            // The dialog is shown only while the activity is not finishing. It is not cancelable,
            // but the key listener below closes it on back. Closing it only removes the dialog;
            // the write carries on.
            if (!isFinishing()) {
                myDialog.show();
            }
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        protected String doInBackground(byte[]... params) {
            // Only the first byte array passed to execute is written.
            byte[] imageBytes = params[0];
            String path = null;
            String imageName = "Vapor" + System.currentTimeMillis() + ".gif";
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/GIF_Vaporwave/");
            // The directory is created only when it does not already exist. If it neither exists
            // nor can be made, path stays null, nothing is written and no preference is stored.
            if (f.exists() ? true : f.mkdirs()) {
                File file = new File(f, imageName);
                // The path is set before writing; a failed write returns null instead.
                path = file.getAbsolutePath();
                BufferedOutputStream output = null;
                try {
                    output = new BufferedOutputStream(new FileOutputStream(file));
                    output.write(imageBytes);
                    output.flush();
                    output.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    try {
                        if (output != null) output.close();
                    } catch (IOException ignored) {
                    }
                }
                myDialog.dismiss();
            }
            return path;
        }

        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            myDialog.dismiss();
            // A null path means nothing was written, so nothing is stored and Settings stays closed.
            if (path == null) return;
            SharedPreferences.Editor pref = getApplicationContext().getSharedPreferences("prefs", MODE_PRIVATE).edit();
            pref.putString("path", "file://" + path);
            pref.apply();
            // apply updates the in-memory preferences at once, so Settings can read the new path
            // even though the disk write is asynchronous.
            Intent myIntent = new Intent(UserGif.this, Settings.class);
            startActivity(myIntent);
        }
    }


}
