/*
 * Streams a ringtone from the URL in the "img" intent extra and lets the user play or pause it,
 * save it, share it, set it as the default ringtone, or add it to or remove it from favorites.
 * onCreate starts a PlayerTask that prepares the one shared MediaPlayer on a background thread.
 * The toggle, the completion listener, onPause, onBackPressed and onDestroy then drive that same
 * player. Save, set-as and share each start their own AsyncTask that writes into
 * Downloads/Ringtones_Vaporwave. On API 23 and up these wait for WRITE_EXTERNAL_STORAGE, and a
 * granted permission request resumes the matching task by its request code. Favorites are a
 * FavoriteItem list under the "favringtones" key, matched by URL ignoring case.
 */
package maa.vaporwave_wallpaper.Activities;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.j_2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.FavoriteItem;
import maa.vaporwave_wallpaper.Utils.FavoriteStorage;

public class PopForRingtone extends AppCompatActivity {

    /**
     * The single player for this screen. It is created in onCreate before PlayerTask runs, because
     * the task's onPreExecute sets its audio attributes.
     */
    MediaPlayer mediaPlayer;
    String url, name;
 /**
  * prepared becomes true only after prepare() returns without an exception. started records
  * whether the toggle last started playback, and the toggle listener reads it to choose between
  * pause and start.
  */
 boolean prepared = false;
   boolean started = false;
AdHelper admobHelper;
    /**
     * Mirrors whether url is stored in favorites. onCreate sets it from alreadyExist, and each fav
     * tap flips it, so it decides whether the next tap adds or removes.
     */
    private boolean clicked;
    /**
     * onBackPressed and onDestroy check this task's status so they touch the player only once
     * preparation is over.
     */
    PlayerTask playerTask = null;
    RelativeLayout all;
    ToggleButton music;
    Button share, setas, savebtn;
    CoordinatorLayout coordinatorLayout;
    /**
     * Each request code names the action that onRequestPermissionsResult restarts once the storage
     * permission is granted.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int RINGTONE_PERMISSION_REQUEST_CODE = 2;
    private static final int SHARE_RINGTONE_PERMISSION_REQUEST_CODE = 3;
    ImageView mygif;
    FavoriteStorage tinydb;
    ImageButton fav;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes every view inflated in this activity pass through
        // ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {

        // A FINISHED task means preparation is over, so the player may be stopped directly. A task
        // that is still running is cancelled instead, and its onCancelled stops the player.
        if (playerTask != null && playerTask.getStatus() == AsyncTask.Status.FINISHED) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
        } else if (playerTask != null && playerTask.getStatus() != AsyncTask.Status.FINISHED) {
            playerTask.cancel(true);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        j_2.b(this);
        setContentView(R.layout.activity_pop_for_ringtone);


        coordinatorLayout = findViewById(R.id.linealL);
    // Must exist before playerTask.execute below, since onPreExecute runs synchronously inside
    // execute and calls setAudioAttributes on it.
    mediaPlayer = new MediaPlayer();
	    tinydb = new FavoriteStorage(getApplicationContext());
		fav = findViewById(R.id.fav);
        TextView loading = findViewById(R.id.loading);


        getIntent().getSerializableExtra("img");
        // The same string is used as the stream source, as the download URL for all three file
        // tasks, and as the favorites key.
        url = (String) getIntent().getSerializableExtra("img");
        playerTask = new PlayerTask();
        // execute runs onPreExecute on this thread, then prepares the player off the UI thread.
        // Its result arrives in onPostExecute.
        playerTask.execute(url);


        getIntent().getSerializableExtra("name");
        // The file tasks use name as the file name, with ".mp3" appended, and as the MediaStore
        // title. It is also the label shown while the stream loads.
        name = (String) getIntent().getSerializableExtra("name");
        loading.setText("Ringtone : " + name);

        all = findViewById(R.id.RelativeLayout02);
        setas = findViewById(R.id.setas);
        savebtn = findViewById(R.id.saveringtone);
        share = findViewById(R.id.share);
        music = findViewById(R.id.tgl);
        mygif = findViewById(R.id.imgcover);




        admobHelper = new AdHelper(this);

        final RequestOptions myOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.a_4);
        Glide.with(this)
                .d()
                .E0(R.drawable.cast)
                .apply(myOptions)
                .into(mygif);

        // Html.fromHtml(String, int) exists from API 24. Each label
        // underlines its first letter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            setas.setText(Html.fromHtml("Set <u>A</u>s Ringtone", Html.FROM_HTML_MODE_LEGACY));
            savebtn.setText(Html.fromHtml("<u>S</u>ave", Html.FROM_HTML_MODE_LEGACY));
            music.setTextOff(Html.fromHtml("<u>P</u>ause", Html.FROM_HTML_MODE_LEGACY));
            music.setTextOn(Html.fromHtml("<u>P</u>lay", Html.FROM_HTML_MODE_LEGACY));
            share.setText(Html.fromHtml("<u>S</u>hare", Html.FROM_HTML_MODE_LEGACY));
        } else {
            setas.setText(Html.fromHtml("Set <u>A</u>s Ringtone"));
            savebtn.setText(Html.fromHtml("<u>S</u>ave"));
            music.setTextOff(Html.fromHtml("<u>P</u>ause"));
            music.setTextOn(Html.fromHtml("<u>P</u>lay"));
            share.setText(Html.fromHtml("<u>S</u>hare"));
        }

        ImageView imga = findViewById(R.id.iconimg);
        imga.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.folder));

        // ic_remove means the ringtone is already a favorite and a tap will remove it. ic_add
        // means a tap will add it.
        if (alreadyExist(url, tinydb) == true) {
            fav.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_remove));
            clicked = true;
        } else {
            fav.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_add));
            clicked = false;
        }


        // Toggles on clicked rather than re-reading storage. For example, when the URL is absent
        // the first tap appends one entry and shows ic_remove, and the next tap removes every
        // entry with that URL and shows ic_add.
        fav.setOnClickListener(v -> {
            if (clicked==false) {
                WriteInShared(name, url, tinydb);
                clicked = true;
                fav.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_remove));
            } else {
                removeFromArrayList(url, tinydb);
                clicked = false;
                fav.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_add));
            }
        });

        // The branch depends on started and the new checked state together. Checked with started
        // true pauses, and every other case starts playback and forces the toggle unchecked. For
        // example, tapping from checked with started false unchecks the toggle and plays with
        // started true. The next tap checks it, which pauses and clears started.
        music.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (started && music.isChecked()) {
                started = false;
                mediaPlayer.pause();
                music.setChecked(true);
            } else {
                started = true;
                mediaPlayer.start();
                music.setChecked(false);
            }
        });

        // Both ad callbacks run the same steps, so the save happens whether the interstitial is
        // shown and closed or fails to show.
        savebtn.setOnClickListener(v -> admobHelper.showInterstitial(new AdHelper.AdListener() {
            @Override
            public void onAdClosed() {
                // Below API 23 the storage permission is granted at install time, so the download
                // starts at once. From API 23 it is checked at run time and requested with
                // PERMISSION_REQUEST_CODE when missing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    new DownloadFile().execute(url, name);
                } else {
                    if (checkPermission()) {
                        new DownloadFile().execute(url, name);
                    } else {
                        requestPermission();
                    }
                }
            }

            @Override
            public void onAdFailed() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    new DownloadFile().execute(url, name);
                } else {
                    if (checkPermission()) {
                        new DownloadFile().execute(url, name);
                    } else {
                        requestPermission();
                    }
                }
            }
        }));
        setas.setOnClickListener(view -> {


            // Up to API 22 the default ringtone can be written without the modify-settings grant,
            // so only the interstitial comes first.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                admobHelper.showInterstitial(new AdHelper.AdListener() {
                    @Override
                    public void onAdClosed() {
                        new SetasRingtone().execute(url, name);
                    }

                    @Override
                    public void onAdFailed() {
                        new SetasRingtone().execute(url, name);
                    }
                });
            } else {
                // From API 23 RingtoneManager.setActualDefaultRingtoneUri needs the write-settings
                // grant. Without it, a dialog leads the user to the system screen instead of
                // running the task.
                boolean settingsCanWrite = Settings.System.canWrite(getApplicationContext());
                if (settingsCanWrite) {
                    admobHelper.showInterstitial(new AdHelper.AdListener() {
                        @Override
                        public void onAdClosed() {
                            // A missing storage permission is requested with
                            // RINGTONE_PERMISSION_REQUEST_CODE, so a grant restarts SetasRingtone.
                            if (checkPermission()) {
                                new SetasRingtone().execute(url, name);
                            } else {
                                requestPermissionRingtone();
                            }
                        }

                        @Override
                        public void onAdFailed() {
                            if (checkPermission()) {
                                new SetasRingtone().execute(url, name);
                            } else {
                                requestPermissionRingtone();
                            }
                        }
                    });
                } else {
                    // Ask the user to grant the "modify system settings" permission
                    final Dialog myDialog = new Dialog(this);
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The dialog can be closed with back or an outside touch, and then nothing
                    // else happens.
                    myDialog.setCancelable(true);
                    myDialog.setContentView(R.layout.setting_write_permission);
                    Button allow = myDialog.findViewById(R.id.allow);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        allow.setText(Html.fromHtml("<u>A</u>llow", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        allow.setText(Html.fromHtml("<u>A</u>llow"));
                    }
                    allow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the settings screen opens. Returning from it runs nothing, so
                            // the user taps the button again once the grant is on.
                            myDialog.dismiss();
                            Intent intent = new Intent();
                            // The package URI opens this app's own entry.
                            intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                // Showing a dialog for an activity that is finishing can throw, so it is skipped
                // then.
                if (!isFinishing())
                    myDialog.show();
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Checking the toggle re-enters its listener with started true, which pauses the
                // finished player and clears started. The next tap then plays the ringtone again
                // from its start.
                music.setChecked(true);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    music.setTextOn(Html.fromHtml("<u>P</u>lay", Html.FROM_HTML_MODE_LEGACY));
                } else {
                    music.setTextOn(Html.fromHtml("<u>P</u>lay"));
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing skips the interstitial. API 16 to 22 run the task at once, and API 23
                // and up first need the storage permission. Below API 16 neither branch matches
                // and the tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    new ShareRingtone().execute(url, name);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkPermission()) {
                        new ShareRingtone().execute(url, name);
                    } else {
                        requestPermissionRingtoneforShare();

                    }
                }
            }

        });

    }

    /**
     * The task runs only when the permission was granted; a denial does nothing. The request code
     * picks which action resumes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for a single permission, so only grantResults[0] is checked. An empty
        // array, as when the request is interrupted, counts as not granted.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // For example, a grant for code 3 started from Share runs ShareRingtone with the current
        // url and name.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                    new DownloadFile().execute(url, name);
                break;
            case SHARE_RINGTONE_PERMISSION_REQUEST_CODE:
                    new ShareRingtone().execute(url, name);
                break;
            case RINGTONE_PERMISSION_REQUEST_CODE:
                    new SetasRingtone().execute(url, name);
                break;
        }
    }

    private boolean checkPermission() {
        // The one check shared by Save, Set As and Share before each starts its task.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. For example, the
     * name "../x" gives Ringtones_Vaporwave/../x.mp3, which resolves to Download/x.mp3 and fails
     * the test. The trailing separator keeps a sibling such as Ringtones_Vaporwave2 from matching.
     * Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * When Android says a rationale should be shown, only the toast appears and no request is
     * made, so the save does not resume until the permission is granted in settings.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(PopForRingtone.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store Ringtone. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(PopForRingtone.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Same as requestPermission but with RINGTONE_PERMISSION_REQUEST_CODE, so a grant resumes
     * SetasRingtone.
     */
    private void requestPermissionRingtone() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(PopForRingtone.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store Ringtone. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(PopForRingtone.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RINGTONE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Same as requestPermission but with SHARE_RINGTONE_PERMISSION_REQUEST_CODE, so a grant
     * resumes ShareRingtone.
     */
    private void requestPermissionRingtoneforShare() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(PopForRingtone.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store Ringtone. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(PopForRingtone.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SHARE_RINGTONE_PERMISSION_REQUEST_CODE);
        }
    }

/**
 * Replaces the whole stored list under "favringtones" with f.
 */
public void saveFav(ArrayList<FavoriteItem> f, FavoriteStorage tinydb){
		tinydb.putListObject("favringtones", f);

    }

    /**
     * Reads the current list through a new FavoriteStorage, copies it, appends one item holding
     * url and name, and writes the full list back. It does no duplicate check, and the fav
     * listener prevents duplicates through clicked.
     */
    public void WriteInShared(String name, String url, FavoriteStorage tinydb) {
        FavoriteStorage tinydb2 = new FavoriteStorage(getApplicationContext());

        // An empty stored list leaves the copy empty, so the saved list then holds only the new
        // item.
        ArrayList<FavoriteItem> y = tinydb2.getListObject("favringtones", FavoriteItem.class);
        ArrayList<FavoriteItem> list = new ArrayList<>();
        for (FavoriteItem f : y) {
            list.add(f);
        }
        FavoriteItem favoriteItems = new FavoriteItem();
        favoriteItems.setUrl(url);
        favoriteItems.setName(name);
        list.add(favoriteItems);


        tinydb2.putListObject("favringtones", list);
        Toast.makeText(getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show();

    }

    public boolean alreadyExist(String url, FavoriteStorage tinydb) {
ArrayList<FavoriteItem> y = tinydb.getListObject("favringtones", FavoriteItem.class);

        for (int j = 0; j < y.size(); j++) {
            if (y.get(j).getUrl().equalsIgnoreCase(url)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes every entry whose URL matches ignoring case, not just the first, so any duplicates
     * go too.
     */
    public void removeFromArrayList(String url, FavoriteStorage tinydb) {
       ArrayList<FavoriteItem> y = tinydb.getListObject("favringtones", FavoriteItem.class);

        Iterator<FavoriteItem> iterator = y.iterator();
        while (iterator.hasNext()) {
            FavoriteItem incame = iterator.next();
            if (incame.getUrl().equalsIgnoreCase(url)) {
                // Removing through the iterator keeps the loop valid while the list shrinks.
                iterator.remove();
                // Writes the whole list again after each removal. When nothing matches, nothing is
                // written but the toast below still shows.
                saveFav(y, tinydb);
            }
        }

        Toast.makeText(getApplicationContext(), "Removed from  Favorite", Toast.LENGTH_SHORT).show();

    }

    /**
     * Prepares the shared player synchronously on its worker thread and returns the prepared flag.
     * The UI thread reads that player afterwards, which is why callers check this task's status
     * first.
     */
    public class PlayerTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // AudioAttributes exist from API 21, and older devices use the stream type. Either
            // must be set before prepare(), which is why this runs in onPreExecute ahead of
            // doInBackground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                mediaPlayer.setAudioAttributes(audioAttributes);
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // A task cancelled before it starts skips preparation and returns prepared, which is
            // still false.
            if (!this.isCancelled()) {
                try {
                    mediaPlayer.setDataSource(strings[0]);
                    // Blocks until the stream is ready. On any of the caught exceptions prepared
                    // stays false and the trace is logged.
                    mediaPlayer.prepare();
                    prepared = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
            }
            return prepared;
        }

        @Override
        protected void onCancelled(Boolean result) {
            // Runs on the UI thread in place of onPostExecute after cancel(true), and stops the
            // player only if it is playing.
            if (this.isCancelled()) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            // Runs whether or not preparation succeeded, since the result s is not checked.
            // Setting the toggle checked here also passes through its listener.
            music.setEnabled(true);
            music.setVisibility(View.VISIBLE);
            music.setChecked(true);

            all.setVisibility(View.VISIBLE);

        }
    }

    /**
     * This reuses or downloads the file into Downloads/Ringtones_Vaporwave, registers it in
     * MediaStore as a ringtone only, and makes it the default ringtone. It returns the path, or
     * null if the folder is missing, the name escapes it or the download fails.
     */
    private class SetasRingtone extends AsyncTask<String, Integer, String> {
        /**
         * The dialog is built when the task is constructed, which happens on the UI thread in the
         * click or permission callbacks.
         */
        TextView text_Dialog;
        ImageView progressphoto;
        ImageView icon_Dialog;
        final Dialog myDialog = new Dialog(PopForRingtone.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside touches cannot close the dialog, but the key listener below cancels it on
            // back. That only hides the dialog while the task keeps running.
            myDialog.setCancelable(false);
            myDialog.setContentView(R.layout.dialog_progress);
            icon_Dialog=myDialog.findViewById(R.id.dialog_icon);
            icon_Dialog.setImageResource(R.mipmap.song);
            text_Dialog = myDialog.findViewById(R.id.textdialog);
            progressphoto = myDialog.findViewById(R.id.progressImage);
            final RequestOptions myOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.a_4);
            Glide.with(getApplicationContext())
                    .d()
                    .E0(R.drawable.progress)
                    .apply(myOptions)
                    .into(progressphoto);
            text_Dialog = myDialog.findViewById(R.id.textdialog);
            text_Dialog.setText("Setting as ringtone ...");
            if (!isFinishing())
            myDialog.show();
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        return true;
                    }
                    return false;
                }
            });

        }

        @Override
        protected String doInBackground(String... arg0) {

            File direct;
            // The file name is the display name plus ".mp3", so a name with path parts is caught
            // by isInsideFolder below.
            String mname = arg0[1] + ".mp3";
            direct = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Ringtones_Vaporwave/");
            // The exists() check that follows, not the mkdirs result, decides whether any work
            // happens. A missing folder returns a null filePath.
            if (!direct.exists()) {
                if (direct.mkdirs()) ;
            }
            String filePath = null;
            URL url;
            if (direct.exists()) {
                File outputFile = new File(direct, mname);
                if (!isInsideFolder(direct, outputFile)) {
                    return null;
                }
                // filePath is set before the download, and each failure path returns null instead.
                filePath = outputFile.getAbsolutePath();

                // checks if ringtone is already downloaded
                if (outputFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, name);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.MediaColumns.ARTIST, name);
                    values.put(MediaStore.MediaColumns.SIZE, 215454);
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    // getContentUriForPath picks the internal or external audio table from the
                    // path. The old row with the same DATA path is deleted first so the insert
                    // does not add a second entry.
                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath());
                    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{outputFile.getAbsolutePath()});

                    Uri newUri = getContentResolver().insert(uri, values);
                    // Writes a system setting, so on API 23 and up it needs the canWrite grant
                    // checked in the Set As listener.
                    RingtoneManager.setActualDefaultRingtoneUri(PopForRingtone.this, RingtoneManager.TYPE_RINGTONE, newUri);

                } else {


                    try {

                        url = new URL(arg0[0]);
                        URLConnection ucon = url.openConnection();
                        ucon.connect();
                        // The percentage is total times 100 over this length. For example, with a
                        // 200000-byte file, after 100000 bytes it is 100000*100/200000 = 50. total
                        // is a long, so total*100 does not overflow for large files.
                        int lenghtOfFile = ucon.getContentLength();
                        InputStream is = new BufferedInputStream(url
                                .openStream());
                        // The output file exists from this point on. If the transfer fails part
                        // way, the catch below deletes the partial file so the next run downloads
                        // it again.
                        OutputStream os = new FileOutputStream(outputFile);
                        // Each read fills up to 1024 bytes, and exactly count bytes are written,
                        // so the last partial chunk is copied without padding.
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = is.read(data)) != -1) {
                            total += count;
                            publishProgress((int) ((total * 100) / lenghtOfFile));
                            os.write(data, 0, count);
                        }
                        os.flush();
                        os.close();
                        is.close();


                    } catch (Exception e) {
                        e.printStackTrace();
                        // Deleting the partial file makes the next run take the download branch
                        // again instead of registering a broken file.
                        outputFile.delete();
                        return null;
                    }

                    // Same registration as for a file already present, done only after the
                    // download completed.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, name);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                    values.put(MediaStore.MediaColumns.ARTIST, name);
                    values.put(MediaStore.MediaColumns.SIZE, 215454);
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                    values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath());
                    getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{outputFile.getAbsolutePath()});

                    Uri newUri = getContentResolver().insert(uri, values);
                    RingtoneManager.setActualDefaultRingtoneUri(PopForRingtone.this, RingtoneManager.TYPE_RINGTONE, newUri);

                }
            }
            return filePath;

        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // "Done !" is shown only when the ringtone was set; null means nothing was set.
            if (file_url != null)
                Toast.makeText(getApplicationContext(), "Done !", Toast.LENGTH_SHORT).show();
            // Dismissed in both cases, after the optional toast.
            myDialog.dismiss();

        }
    }

    /**
     * Saves the ringtone into Downloads/Ringtones_Vaporwave. It downloads only when the file is
     * absent, and a file already there counts as saved. It returns the path, or null when the
     * folder is missing, the name escapes it or the download fails.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        TextView text_Dialog;
        ImageView progressphoto;
        ImageView icon_Dialog;
        final Dialog myDialog = new Dialog(PopForRingtone.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setCancelable(false);
            myDialog.setContentView(R.layout.dialog_progress);
            icon_Dialog=myDialog.findViewById(R.id.dialog_icon);
            icon_Dialog.setImageResource(R.mipmap.file);
            text_Dialog = myDialog.findViewById(R.id.textdialog);
            progressphoto = myDialog.findViewById(R.id.progressImage);
            final RequestOptions myOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.a_4);
            Glide.with(getApplicationContext())
                    .d()
                    .E0(R.drawable.progress)
                    .apply(myOptions)
                    .into(progressphoto);
            text_Dialog = myDialog.findViewById(R.id.textdialog);
            text_Dialog.setText("Downloading ringtone ...");
            if (!isFinishing())
            myDialog.show();
            // Back cancels only the dialog, and the download continues until onPostExecute
            // dismisses it again.
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        return true;
                    }
                    return false;
                }
            });

        }

        @Override
        protected String doInBackground(String... arg0) {

            File direct;

            String mname = arg0[1] + ".mp3";
            direct = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Ringtones_Vaporwave/");
            if (!direct.exists()) {
                if (direct.mkdirs()) ;
            }
            String filePath = null;
            URL url;
            if (direct.exists()) {
                File outputFile = new File(direct, mname);
                if (!isInsideFolder(direct, outputFile)) {
                    return null;
                }
                filePath = outputFile.getAbsolutePath();

                // checks if ringtone is already downloaded
                if (!outputFile.exists()) {
                    try {
                        url = new URL(arg0[0]);
                        URLConnection ucon = url.openConnection();
                        ucon.connect();
                        int lenghtOfFile = ucon.getContentLength();
                        InputStream is = new BufferedInputStream(url
                                .openStream());
                        // Opening the stream creates the file. That is why the catch deletes it,
                        // since otherwise the next Save would find it and skip the download.
                        OutputStream os = new FileOutputStream(outputFile);
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = is.read(data)) != -1) {
                            total += count;
                            publishProgress((int) ((total * 100) / lenghtOfFile));
                            os.write(data, 0, count);
                        }
                        os.flush();
                        os.close();
                        is.close();
                        // Returns the path only after every byte was written and both streams were
                        // closed.
                        return filePath;

                    } catch (Exception e) {
                        e.printStackTrace();
                        outputFile.delete();
                        return null;
                    }
                }
            }
            // Reached when the file already existed, returning its path as a success, or when the
            // folder is missing, returning null.
            return filePath;

        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // null means nothing was saved, so no success message is shown.
            if (file_url == null) {
                myDialog.dismiss();
                return;
            }
            // The action pauses playback, checks the toggle back to Play, and opens the system
            // downloads list.
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, "Please Check your /Downloads/Ringtones_Vaporwave folder", Snackbar.LENGTH_LONG);

            snackbar.setAction("OK!", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mediaPlayer.pause();
                    music.setChecked(true);
                    Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    startActivity(intent);
                }
            });

            snackbar.b0(Color.YELLOW);
            View sbView = snackbar.C();
            snackbar.K(10000);
            snackbar.O();
            Toast.makeText(getApplicationContext(), "Your Ringtone Saved Successfully", Toast.LENGTH_SHORT).show();

            myDialog.dismiss();
            // Both branches set sbView's background to colorGriviewBorder. They differ in the
            // color passed to b0: Color.BLACK below API 23 and the khdar resource from API 23.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                snackbar.b0(Color.BLACK);
                sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGriviewBorder));
                snackbar.O();
            } else {

                snackbar.b0(ContextCompat.getColor(getApplicationContext(), R.color.khdar));
                sbView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGriviewBorder));
                snackbar.O();
            }

        }
    }

    /**
     * Shares the ringtone as a file. It always downloads again, even when the file is already in
     * the folder, and then starts a share chooser. It returns the path, or null when the folder is
     * missing, the name escapes it or the download fails.
     */
    private class ShareRingtone extends AsyncTask<String, Integer, String> {
        TextView text_Dialog;
        ImageView progressphoto;
        ImageView icon_Dialog;
        final Dialog myDialog = new Dialog(PopForRingtone.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setCancelable(false);
            myDialog.setContentView(R.layout.dialog_progress);
            icon_Dialog=myDialog.findViewById(R.id.dialog_icon);
            icon_Dialog.setImageResource(R.mipmap.share);
            text_Dialog = myDialog.findViewById(R.id.textdialog);
            progressphoto = myDialog.findViewById(R.id.progressImage);
            final RequestOptions myOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.a_4);
            Glide.with(getApplicationContext())
                    .d()
                    .E0(R.drawable.progress)
                    .apply(myOptions)
                    .into(progressphoto);
            text_Dialog = myDialog.findViewById(R.id.textdialog);
            text_Dialog.setText("Sharing ringtone ...");
            if (!isFinishing())
            myDialog.show();
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        return true;
                    }
                    return false;
                }
            });

        }

        @Override
        protected String doInBackground(String... arg0) {

            File direct;
            String mname = arg0[1] + ".mp3";
            direct = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Ringtones_Vaporwave/");
            if (!direct.exists()) {
                if (direct.mkdirs()) ;
            }
            String filePath = null;
            URL url;
            if (direct.exists()) {
                File outputFile = new File(direct, mname);
                if (!isInsideFolder(direct, outputFile)) {
                    return null;
                }
                filePath = outputFile.getAbsolutePath();

                try {
                    url = new URL(arg0[0]);
                    URLConnection ucon = url.openConnection();
                    ucon.connect();
                    int lenghtOfFile = ucon.getContentLength();
                    InputStream is = new BufferedInputStream(url
                            .openStream());
                    // FileOutputStream truncates an existing file of the same name, so a prior
                    // copy is replaced by the new download.
                    OutputStream os = new FileOutputStream(outputFile);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        publishProgress((int) ((total * 100) / lenghtOfFile));
                        os.write(data, 0, count);
                    }
                    os.flush();
                    os.close();
                    is.close();


                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed download returns null before the chooser, so no share is offered
                    // and no "Done !" toast appears.
                    return null;
                }

                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setAction(Intent.ACTION_SEND_MULTIPLE);
                    ArrayList<Uri> files = new ArrayList<>();
                    files.add(Uri.fromFile(new File(outputFile.getAbsolutePath())));
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    share.setType("*/*");
                    startActivity(Intent.createChooser(share, "Share Ringtone File"));


                } catch (Exception e) {
                    // A failure to start the chooser is only logged. filePath is still returned,
                    // so the success toast shows.
                    e.printStackTrace();
                }

            }
            return filePath;

        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // The dialog is dismissed after the chooser was already started from doInBackground.
            // null means nothing was downloaded or shared.
            if (file_url != null)
                Toast.makeText(getApplicationContext(), "Done !", Toast.LENGTH_SHORT).show();
            myDialog.dismiss();

        }
    }

    /**
     * mediaPlayer is stopped and released here. A PlayerTask still preparing uses the player on
     * its own thread, so the player is released only when that task has already finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer!=null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // When the task has not finished, release is skipped and the player is left to the
            // task.
            if (playerTask == null || playerTask.getStatus() == AsyncTask.Status.FINISHED)
                mediaPlayer.release();
        }

    }

    /**
     * Leaving the screen pauses playback and sets the toggle back to "Play", so tapping it on
     * return starts the prepared player again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer!=null)
        if (mediaPlayer.isPlaying()) {
            // Checking the toggle after pausing re-enters its listener with started true. That
            // pauses again, which has no further effect on a paused player, and clears started, so
            // the next tap takes the start branch.
            mediaPlayer.pause();
            music.setChecked(true);
        }
    }
}
