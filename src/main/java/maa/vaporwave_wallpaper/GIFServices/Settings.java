/*
 * Lets the user preview a saved GIF, change its zoom, speed, rotation and background color, and
 * then open the live wallpaper chooser, crop the GIF or apply it through SetWallpaperTask.
 * onCreate loads a GifSettingsState, reads the stored GIF path from the "prefs" shared
 * preferences, adds a GifImageView to the wrapper layout and wires every control. Zoom and speed
 * buttons step by index through fixed level arrays. Zoom changes resize the view and recompute the
 * scale held in the state, which is saved only when the chooser path runs. Colors taken from the
 * GIF's palette fill a list of swatches; swatch taps, the color picker and onActivityResult all
 * write the same backgroundColor field. Cropping loads the GIF bytes with Glide, writes them to
 * the public Pictures folder in SaveGifTask and opens CropActivity with the saved path.
 */
package maa.vaporwave_wallpaper.GIFServices;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import maa.vaporwave_wallpaper.Activities.CropActivity;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.ByteArrayTarget;
import maa.vaporwave_wallpaper.Utils.SetWallpaperTask;
import maa.vaporwave_wallpaper.Utils.StorageHelper;
import maa.vaporwave_wallpaper.Utils.WallpaperSetter;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * This activity will let the user launch the settings for the gif wallpaper.
 */
public class Settings extends AppCompatActivity implements com.kunzisoft.androidclearchroma.n.a {

    /**
     * Kept so anonymous listeners, where this means the listener, can still pass the activity, as
     * the apply button does for SetWallpaperTask.
     */
    final AppCompatActivity activity = this;
    /**
     * All the state for the settings in a class
     */
    private GifSettingsState state;

    /**
     * Constant array of the zoomlevels that effect the minimum size of the gif. Note that if this
     * isn't ordered from smallest to largest the zoom functionality will not work.
     */
    private final float[] zoomLevels = new float[] {
            0.25f , 0.5f , 1 , 1.5f , 2 , 2.5f , 3 , 3.5f , 4
    };
    /**
     * Constant array of the speed levels current possible. The gif can move at a maximum of 4x speed.
     */
    private final float[] speedLevels = new float[] {
            0.25f, 0.5f, 1f, 1.5f, 2f, 3f, 4f
    };
    /**
     * Current rotation state of the gif. Will be a multiple of 45.
     */
    int rotation = 0;

    /**
     * Current index of the zoom level. 2 is the default and is associated with the value of 1.0x
     */
    int zoomIndex = 2;
    /**
     * Current index of the speed level. 2 is the default and is associated with the value of 1.0x
     */
    int speedIndex = 2;

    /**
     * Ad helper that shows an ad before the zoom introduction.
     */
    private AdHelper adManager;

    /**
     * Colors suggested from the palette of the gif.
     */
    ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Shows the suggested colors; onCreate sets its layout manager and adapter, and
     * PaletteCallback sets the adapter again after colors arrive.
     */
    RecyclerView recyclerView;
    /**
     * Preview of the selected background color.
     */
    private CircleImageView colorPreview;
    /**
     * Built over the same colors list that PaletteCallback appends to, so both always hold one
     * list instance.
     */
    ColorAdapter colorAdapter;
    /**
     * Shows an interstitial first and then the zoom introduction, whether the ad closed or failed.
     */
    Button zoomButton;
    /**
     * Starts saveGifFromUrl, which writes the GIF to storage and opens the crop screen.
     */
    Button cropButton;
    /**
     * Container whose height updateGifSize sets and whose background shows the chosen color.
     */
    private LinearLayout gifWrapper;
    /**
     * The actual view that we are controlling.
     */
    private GifImageView gifView;
    /**
     * Used as the lowest wrapper height in pixels; onCreate raises it to a third of the screen
     * height when that is larger, e.g. a 1920-pixel-high screen gives 640.
     */
    private int gifMaxHeight = 100;

    /**
     * Sets the current wallpaper.
     */
    public void setWallpaper(View v) {
        // Store the gif bounds for the current zoom before the settings are saved
        if (gifView != null && gifView.getDrawable() != null) {
            // The scale is worked out from the drawable's bounds, the current zoom and the full
            // display size, so it must run before save for the stored settings to include it.
            Rect screenRect = getScreenRect();
            state.applyScale(this.state.getDrawableBounds(this, gifView.getDrawable()), state.zoom, screenRect.width(), screenRect.height());
        }
        // Saved before any intent is started or the activity finishes, so nothing chosen on this
        // screen is lost when it closes.
        state.save(this);
        // The chooser is opened only while GifWallpaperStatus.isRunning is false; otherwise the
        // activity just saves and finishes.
        if (!GifWallpaperStatus.isRunning) {
            Intent intent = new Intent();
            // On API 16 and later the intent names this app's wallpaper service directly; older
            // releases only get the general live wallpaper picker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, KosiTVGifWallpaperService.class));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            // If no activity can handle the intent, startActivity throws; the error is printed and
            // finish still runs.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Finishes in every case, so the user leaves this screen whether or not a chooser opened.
        finish();
    }

    /**
     * Runs the same save-and-launch steps as setWallpaper for the zoom introduction's button, then
     * closes that dialog as well.
     */
    private void launchWallpaperChooser(Dialog dialog ,View v ) {
        if (gifView != null && gifView.getDrawable() != null) {
            Rect screenRect = getScreenRect();
            state.applyScale(this.state.getDrawableBounds(this, gifView.getDrawable()), state.zoom, screenRect.width(), screenRect.height());
        }
        state.save(this);
        if (!GifWallpaperStatus.isRunning) {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, KosiTVGifWallpaperService.class));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        finish();
        // Dismissed so the dialog window is not left attached to an activity that is being
        // destroyed.
        dialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Update the size of the gif image
     * @param linearLayout this is the view that contains the gifImageView that we are updating
     * @param gifImageView the actual view we are modifying
     * @param multiplier the value used to modify the scale.
     */
    private void updateGifSize(LinearLayout linearLayout , GifImageView gifImageView , float multiplier) {
        // With no wrapper nothing is resized.
        if (linearLayout != null) {
            // Layout params of the wrapper around the gif
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            // Without a view or a loaded drawable the wrapper falls back to the minimum height and
            // the view is left untouched.
            if (gifImageView != null && gifImageView.getDrawable() != null) {
                // Bounds of the gif drawable, scaled by the multiplier below.
                state.gifRect.set(state.getDrawableBounds(this, gifImageView.getDrawable()));
                // The wrapper never shrinks below gifMaxHeight: with bounds 400 high and a floor
                // of 640, zoom 0.5 gives 200 so the wrapper is 640, while zoom 2.0 gives 800 so
                // the wrapper is 800.
                float needScroll = state.gifRect.height() * multiplier;
                if (needScroll < this.gifMaxHeight) {
                    params.height = this.gifMaxHeight;
                } else {
                    params.height = (int) (state.gifRect.height() * multiplier);
                }
                // Resize the gif view itself to the scaled bounds
                gifImageView.getLayoutParams().width = (int) (state.gifRect.width() * multiplier);
                gifImageView.getLayoutParams().height = (int) (state.gifRect.height() * multiplier);
                // The layout params were changed in place, so a new layout pass must be requested
                // for the new size to show.
                gifImageView.requestLayout();
            } else {
                // Reached when the view exists but has no drawable yet.
                params.height = this.gifMaxHeight;
            }
        }
    }


    /**
     * Updates the gif with the current image uri and extracts the suggested colors from it.
     * @param gifImageView this will be the view that we display, which is wrapped inside the parent
     *                     view
     * @param uri the gif to show
     */
    private void setGifImage(GifImageView gifImageView, Uri uri) {
        // The image is set first, then the view gets wrap-content width, full wrapper height and
        // centering; updateGifSize later replaces width and height with scaled values.
        if (gifImageView != null && uri != null) {
            gifImageView.setImageURI(uri);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            gifImageView.setLayoutParams(params);
        }
        // Passed true whenever a view exists, even if the uri was null.
        toggleGifVisibility(gifImageView != null);
        // The bitmap is decoded through the content resolver once for the null check and again for
        // the palette; an IOException is printed and the swatch list stays empty.
        try {
            if (MediaStore.Images.Media.getBitmap(getContentResolver(), uri) != null) {
                extractPalette(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the display flags of the gif; this currently changes nothing on screen.
     * @param visible whether a gif view is present
     */
    private void toggleGifVisibility(boolean visible) {
        if (visible && state.speedControlEnabled) {
            boolean isFullScreen = state.fullScreen;

        }
        findViewById(R.id.sb_Speed);

        if (visible) {
            boolean isFullScreen = state.fullScreen;
        }

    }

    /**
     * This will show the zoom introduction to the user so they can know how the zoom works.
     */
    private void showZoomIntro() {
        // The dialog cannot be cancelled, so its button, which leaves the screen, is the only way
        // to close it.
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.zoomintro);
        Button btn = myDialog.findViewById(R.id.gotit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Underlines the first letter; the two-argument fromHtml exists from API 24, older
            // releases use the single-argument form.
            btn.setText(Html.fromHtml("<u>G</u>OT IT", Html.FROM_HTML_MODE_LEGACY));
        } else {
            btn.setText(Html.fromHtml("<u>G</u>OT IT"));
        }
        // The button saves the settings, may open the chooser and finishes the activity.
        btn.setOnClickListener(view -> {
            launchWallpaperChooser(myDialog, view);
        });
        // Showing a dialog for an activity that is already finishing can fail with a window token
        // error, so it is skipped then.
        if (!isFinishing())
            myDialog.show();
    }

    /**
     * @return the bounds of the screen in pixels.
     */
    private Rect getScreenRect() {
        // The rect is anchored at 0,0 so its width() and height() equal the display's pixel size;
        // every zoom change and both save paths call this.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        return new Rect(0,0, dm.widthPixels, dm.heightPixels);
    }

    /**
     * Rotates the gif by 45 degrees.
     * @param v the clicked view
     */
    private void rotateGif(View v) {
        // Steps run 0, 45, …, 315 and wrap to 0, e.g. 315 + 45 = 360 becomes 0; the angle is
        // applied to the view here.
        rotation += 45;
        if (rotation >= 360) {
            rotation -= 360;
        }
        if (gifView != null) {
            gifView.setRotation(rotation);
        }
    }

    /**
     * This zooms out by one zoom state. If zoomIndex is at the minimum, nothing happens.
     */
    private void zoomOut(View v) {
        // Index 0 is the floor at 0.25x; from the default index 2 (1.0x) one press gives index 1,
        // 0.5x.
        if (zoomIndex > 0) {
            zoomIndex --;
            float multiplier = zoomLevels[zoomIndex];
            state.zoom = multiplier;
            // The view is resized first, then the state's scale is recomputed from the same zoom
            // and the screen size.
            updateGifSize(gifWrapper,gifView ,state.zoom);
            if (gifView != null) {
                Rect screen = getScreenRect();
                this.state.applyScale(this.state.getDrawableBounds(this, gifView.getDrawable()), this.state.zoom, screen.width(), screen.height());
            }
        }
    }


    /**
     * Writes downloaded GIF bytes to a new file off the main thread and hands the file's path to
     * CropActivity; the result is the absolute path, or null when nothing was written.
     */
    public class SaveGifTask extends AsyncTask<byte[], Void , String > {
        TextView dialogText;
        ImageView dialogIcon;
        ImageView progressImage;
        /**
         * Created with the outer activity as its context when the task object is constructed.
         */
        final Dialog progressDialog = new Dialog(Settings.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.dialog_progress);
            dialogIcon = progressDialog.findViewById(R.id.dialog_icon);
            dialogIcon.setImageResource(R.mipmap.gif);
            dialogText = progressDialog.findViewById(R.id.textdialog);
            dialogText.setText("Cropping GIF ...");
            progressImage= progressDialog.findViewById(R.id.progressImage);
            RequestOptions requestOptions= new RequestOptions();
            requestOptions= requestOptions.diskCacheStrategy(DiskCacheStrategy.a_4);
            Glide.with(getApplicationContext())
                    .d()
                    .load(R.drawable.progress)
                    .apply(requestOptions)
                    .into(progressImage);
            // Shown only while the activity is still alive.
            if(!isFinishing())
                progressDialog.show();
            // The dialog is not cancellable, so this listener cancels it on the back key;
            // cancelling only closes the dialog, and the task keeps running and still opens the
            // crop screen.
            progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        @Override
        protected String doInBackground(byte[]... bytes) {
            // Only the first byte array passed to execute is written.
            byte[] gifBytes = bytes[0];
            // The millisecond timestamp gives each save its own file name, so repeated crops do
            // not overwrite one another.
            String filename  = "Pixel"+System.currentTimeMillis()+".gif";
            // The folder sits under the shared Pictures directory.
            File appDir= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/GIF_Vaporwave/");
            boolean sucess = true;
            // mkdirs runs only when the folder is missing. If it fails, path stays null and
            // the crop screen is not opened.
            if(!appDir.exists())
                sucess = appDir.mkdirs();
            String path=null;
            if (sucess) {
                File file = new File(appDir, filename);
                // The path is set before writing; a failed write returns null instead.
                path=file.getAbsolutePath();
                // Kept outside the try so the finally block can close it when the write throws.
                BufferedOutputStream bos = null;
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    bos=new BufferedOutputStream(fos);
                    bos.write(gifBytes);
                    bos.flush();
                    // On success the stream is closed here; the finally block closes it again only
                    // as a fallback, and any IOException from that close is ignored.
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
                progressDialog.dismiss();

            }

            // Null when the folder could not be made; otherwise the file's absolute path.
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // This dismiss also covers the cases where the folder could not be created or the
            // write failed and the dismiss in doInBackground never ran.
            progressDialog.dismiss();
            // Nothing was saved, so there is nothing to crop.
            if (path == null) return;
            // Reached only when the file was written.
            Toast toast = Toast.makeText(getApplicationContext(), "Done!", Toast.LENGTH_SHORT);
            toast.show();
            // open the crop screen
            Intent intent;
            intent= new Intent(Settings.this , CropActivity.class);
            // The crop screen receives the saved file's absolute path under the key imggif.
            intent.putExtra("imggif" , path);
            startActivity(intent);
        }
    }

    /**
     * Saves the gif from the uri and opens up the crop activity
     */
    private void saveGifFromUrl(View view) {
        // Save the result and then launch the crop activity
        Glide.with(getApplicationContext()).as(byte[].class)
                .load(state.gifUri).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.a_4)).into(new ByteArrayTarget<byte[]>(){
            // Glide delivers the downloaded bytes here; writing them is passed on to SaveGifTask
            // so the file work runs in the background.
            @Override
            public void onResourceReady(byte[] bytes, Transition<? super byte[]> glideAnimation) {
                new SaveGifTask().execute(bytes);
            }

            // Nothing from the load is held, so there is nothing to release.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Wrapping the base context makes layout inflation in this activity pass through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Extracts the palette information from the image and fills the list of suggested colors
     * with it.
     */
    public void extractPalette(Bitmap bitmap) {
        // The palette is computed in the background and delivered to PaletteCallback, which fills
        // the swatch list.
        Palette.generateAsync(bitmap , new Settings.PaletteCallback());
    }

    /**
     * Called by the color picker, through the interface this class implements; it writes the same
     * three targets as a swatch tap: state, preview and wrapper background.
     */
    @Override
    public void onColorChanged(int newColor) {
        this.state.backgroundColor = newColor;
        colorPreview.setImageDrawable(new ColorDrawable(newColor));
        gifWrapper.setBackgroundColor(newColor);
    }

    /**
     * Builds the settings screen and wires up its controls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        ImageView sizePlus = findViewById(R.id.size_plus);
        ImageView sizeMinus = findViewById(R.id.size_minus);

        ImageView speedMinus = findViewById(R.id.speed_minus);
        ImageView speedPlus = findViewById(R.id.speed_plus);

        ImageView rotate = findViewById(R.id.rotate);
        colorPreview = findViewById(R.id.imageView2);

        recyclerView = findViewById(R.id.recycle);
        zoomButton = findViewById(R.id.zoomit);
        cropButton = findViewById(R.id.cropit);
        TextView bgtxt = findViewById(R.id.bgtxt);
        TextView sbtext = findViewById(R.id.sbtxt);

        // Swatches are listed vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter wraps the colors list that PaletteCallback fills later, so it starts empty.
        this.colorAdapter = new ColorAdapter(colors);
        recyclerView.setAdapter(colorAdapter);
        // The state must be loaded before any control or updateGifSize reads its zoom, speed or
        // color.
        state = new GifSettingsState();
        state.load(this);

        gifWrapper = findViewById(R.id.gif_wrapper);
        // The wrapper is at least a third of the screen height.
        this.gifMaxHeight = Math.max(getScreenRect().height()/3,gifMaxHeight);
        // Default background color
        state.backgroundColor = ContextCompat.getColor(this, R.color.blue_light);

        colorPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the picker with Color.BLACK and the RGB mode value and shows it as a
                // dialog fragment under the tag dialog.
                com.kunzisoft.androidclearchroma.a.d_2 colorPicker =
                        new com.kunzisoft.androidclearchroma.a.d_2();
                colorPicker.c(Color.BLACK);
                colorPicker.a(com.kunzisoft.androidclearchroma.l.b.RGB);
                colorPicker.b().show(getSupportFragmentManager(), "dialog");
            }
        });

        // Kept for the zoom button's interstitial.
        this.adManager = new AdHelper(this);
        rotate.setOnClickListener(v -> rotateGif(v));
        sizeMinus.setOnClickListener(v -> zoomOut(v));

        sizePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top index is 8, which is 4x; from the default index 2 one press gives index
                // 3, 1.5x.
                if (zoomIndex < zoomLevels.length-1) {
                    zoomIndex ++;
                    state.zoom = zoomLevels[zoomIndex];
                    // Resizes the view and recomputes the stored scale in the same order as
                    // zoomOut.
                    updateGifSize(gifWrapper , gifView, state.zoom);
                    if (gifView != null) {
                        Rect screen = getScreenRect();
                        state.applyScale(state.getDrawableBounds(Settings.this, gifView.getDrawable()), state.zoom, screen.width(), screen.height());
                    }

                }
            }
        });

        speedMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the floor at 0.25x; one press from the default 1.0x gives 0.5x.
                if (speedIndex > 0) {
                    speedIndex -= 1;
                    state.speed = speedLevels[speedIndex];
                    // The speed is written to the preferences and applied only when the drawable
                    // is a GifDrawable; otherwise only state.speed changes.
                    if (gifView != null && gifView.getDrawable() instanceof GifDrawable) {
                        // Save the state in the settings
                        SharedPreferences sharedPref = getSharedPreferences("prefs",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putFloat("speed", state.speed);
                        editor.apply();
                        ((GifDrawable)gifView.getDrawable()).setSpeed(state.speed);
                    }
                }
            }
        });

        speedPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top index is 6, which is 4x.
                if (speedIndex < speedLevels.length-1) {
                    speedIndex += 1;
                    state.speed = speedLevels[speedIndex];
                    // Unlike zoom, which waits for state.save, a speed change is stored under the
                    // key speed at once.
                    if (gifView != null && gifView.getDrawable() instanceof GifDrawable) {
                        // Save the state in the settings
                        SharedPreferences sharedPref = getSharedPreferences("prefs", Context
                                .MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putFloat("speed", state.speed);
                        editor.apply();
                        ((GifDrawable)gifView.getDrawable()).setSpeed(state.speed);
                    }
                }
            }
        });

        // The GIF to edit is read from the key path, defaulting to an empty string.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        String path = sharedPref.getString("path", "");
        state.gifUri = Uri.parse(path);

        if (state.gifUri == null) {
            toggleGifVisibility(gifView != null);
        } else  if (state.isValidGif(this, state.gifUri)){
                // The view is built in code and added to the wrapper before the image is set, so
                // setGifImage's layout params apply inside the wrapper.
                gifView= new GifImageView(this);
                gifWrapper.addView(gifView);
                setGifImage(gifView , state.gifUri);
        }
        // Size the wrapper for the current zoom level
        updateGifSize(gifWrapper, gifView, state.zoom);

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both callbacks lead to the zoom introduction, so the user reaches it whether the
                // ad shows or not.
                adManager.showInterstitial(new AdHelper.AdListener() {
                    @Override
                    public void onAdClosed() {
                        showZoomIntro();
                    }

                    @Override
                    public void onAdFailed() {
                        showZoomIntro();
                    }
                });
            }
        });

        cropButton.setOnClickListener(view -> {
            saveGifFromUrl(view);
        });

        Button applyButton = findViewById(R.id.setas);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the GIF at the stored uri with SetWallpaperTask, passing 1.0f and this
                // activity.
                new SetWallpaperTask(activity , 1.0f).execute(state.gifUri);
            }
        });
    }

    /**
     * Appends the color of each of six palette swatches that exists, so a palette adds between
     * zero and six colors; duplicate colors are kept, and a second extraction would append to the
     * existing list.
     */
    class PaletteCallback implements Palette.PaletteAsyncListener {
        @Override
        public void onGenerated(Palette palette) {
            Palette.Swatch vibrant = palette.o();
            Palette.Swatch darkVibrant = palette.h();
            Palette.Swatch lightVibrant = palette.j();
            Palette.Swatch mutedColor = palette.l();
            Palette.Swatch darkMutedColor = palette.g();
            Palette.Swatch lightMutedColor = palette.i();


            if (vibrant != null) {
                colors.add(vibrant.e());
            }
            if (darkVibrant != null) {
                colors.add(darkVibrant.e());
            }
            if (lightVibrant != null) {
                colors.add(lightVibrant.e());
            }
            if (mutedColor != null) {
                colors.add(mutedColor.e());
            }
            if (darkMutedColor != null) {
                colors.add(darkMutedColor.e());
            }
            if (lightMutedColor != null) {
                colors.add(lightMutedColor.e());
            }
            // updateColors receives the same list the adapter already holds and notifies it of the
            // change.
            colorAdapter.updateColors(colors);
            // Setting the adapter again makes the list rebind every item.
            recyclerView.setAdapter(colorAdapter);
        }
    }

    /**
     * Shows the suggested colors as swatches that set the background color when tapped.
     */
    class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        /**
         * Starts as the activity's colors list and is replaced only through updateColors.
         */
        private ArrayList<Integer> colors;

        ColorAdapter(ArrayList<Integer> colors) {
            this.colors = colors;
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
            // Each bind sets the swatch's color and replaces its click listener, which keeps the
            // position it was bound with.
            holder.swatch.setImageDrawable(new ColorDrawable(colors.get(position)));
            holder.swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap updates the preview, the wrapper background and the state, the same
                    // targets as the color picker result.
                    colorPreview.setImageDrawable(new ColorDrawable(colors.get(position)));
                    gifWrapper.setBackgroundColor(colors.get(position));
                    state.backgroundColor = colors.get(position);
                }
            });
        }

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflated without attaching, since the RecyclerView attaches item views itself.
            View view = layoutInflater.inflate(R.layout.suggested_color_item, parent, false);
            return new ColorViewHolder(view);
        }

        public void updateColors(ArrayList<Integer> colors) {
            this.colors = colors;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Zero until the palette is generated, so the list starts empty.
            return colors.size();
        }

        /**
         * Holds the circular image that shows one suggested color.
         */
        public class ColorViewHolder extends RecyclerView.ViewHolder {
            public CircleImageView swatch;
            ColorViewHolder(View itemView) {
                super(itemView);
                swatch = itemView.findViewById(R.id.suggested);
            }
        }
    }

    /**
     * Request code 1 carries a color back in the extras; request code 553 copies a file from
     * StorageHelper's source to its target and reports success with a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if(resultCode == Activity.RESULT_OK){
                Bundle extras= data.getExtras();
                if(extras!= null){
                    // A missing color key reads as 0 from getInt, which is fully transparent.
                    colorPreview.setImageDrawable(new ColorDrawable(extras.getInt("color")));
                    gifWrapper.setBackgroundColor(extras.getInt("color"));
                    state.backgroundColor = extras.getInt("color");
                }
            }
        } else if (requestCode == 553) {
            if (resultCode == Activity.RESULT_OK) {
                try{
                    // If the copy throws, the error is printed and no toast appears.
                    WallpaperSetter.copyFile(StorageHelper.getSourceFile(getApplicationContext()), StorageHelper.getTargetFile(getApplicationContext(), false));
                    Toast.makeText(getApplicationContext(),
                            "Done !",
                            Toast.LENGTH_SHORT).show();}
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
