/*
 * Runs an eraser screen for one image. onCreate reads an image path saved in shared preferences,
 * loads that image into a DrawView, and wires up a stroke-width seek bar, undo and redo buttons,
 * and three mode buttons: auto clear, manual clear and zoom. Only one mode button is active at a
 * time, and pan and zoom gestures are on only in zoom mode. Pressing done takes the DrawView's
 * drawing cache, adds a border if the intent asks for one, and hands the bitmap to CutOutTask to
 * run off the main thread. A failed load ends the activity with result code 3680 and the exception
 * as an extra.
 */
package maa.vaporwave_wallpaper.AestheticPhotoMaker.Eraser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import ads.AdHelper;
import backgrounds.BackgroundDrawables;
import gestures.GestureView;
import locale.LocaleContextWrapper;
import maa.vaporwave_wallpaper.R;

public class CutOutActivity extends AppCompatActivity {
    private GestureView gestureView;

    AdHelper adHelper;
    private DrawView drawView;
    FrameLayout loadingModal;
    private LinearLayout manualClearSettings;

    String imagePath;
    Uri imageUri;

    /**
     * Decodes the whole image through the content resolver. On an IOException the activity
     * finishes with an error result instead of showing an empty canvas.
     */
    private void loadBitmap(Uri uri) {
        try {
            this.drawView.setBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
        } catch (IOException e) {
            finishWithError(e);
        }
    }

    /**
     * Both buttons start disabled and are then passed to the DrawView. Their click handlers only
     * forward to the DrawView's undo and redo.
     */
    private void setupUndoRedo() {
        ImageButton undoButton = findViewById(R.id.undo);
        undoButton.setEnabled(false);
        undoButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CutOutActivity.this.onUndoClicked(view);
            }
        });
        ImageButton redoButton = findViewById(R.id.redo);
        redoButton.setEnabled(false);
        redoButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CutOutActivity.this.onRedoClicked(view);
            }
        });
        this.drawView.setUndoRedoButtons(undoButton, redoButton);
    }

    /**
     * Works on the DrawView's drawing cache, which onCreate turns on. A border colour extra of -1,
     * the same int as opaque white, means no border. Any other value, such as 0xFF000000, first
     * goes through CutOutBitmaps.addBorder with width 45 before the task runs.
     */
    private void runCutOut() {
        AsyncTask<Bitmap, Void, Pair<File, Exception>> cutOutTask = new CutOutTask(this);
        int borderColor = getIntent().getIntExtra("CUTOUT_EXTRA_BORDER_COLOR", -1);
        if (borderColor != -1) {
            cutOutTask.execute(new Bitmap[]{CutOutBitmaps.addBorder(this.drawView.getDrawingCache(), borderColor, 45)});
            return;
        }
        cutOutTask.execute(new Bitmap[]{this.drawView.getDrawingCache()});
    }

    /**
     * Sets the gesture limits as well as turning gestures on: at most 4x zoom, no overscroll, and
     * an overzoom factor of 2.
     */
    private void enableZoomGestures() {
        this.gestureView.getController().getSettings().setMaxZoom(4.0f).setDoubleTapZoom(-1.0f).setPanEnabled(true).setZoomEnabled(true).setDoubleTapEnabled(true).setOverscrollDistance(0.0f, 0.0f).setOverzoomFactor(2.0f);
    }

    /**
     * Turns off only pan, zoom and double-tap. The limits set in enableZoomGestures stay as they
     * are.
     */
    private void disableZoomGestures() {
        this.gestureView.getController().getSettings().setPanEnabled(false).setZoomEnabled(false).setDoubleTapEnabled(false);
    }

    /**
     * Sets the starting state: manual clear is active, auto clear and zoom are inactive, and
     * gestures are off. This must match the DrawView action set here.
     */
    private void setupClearModes() {
        final ImageButton autoClearButton = findViewById(R.id.auto_clear_button);
        final ImageButton manualClearButton = findViewById(R.id.manual_clear_button);
        final ImageButton zoomButton = findViewById(R.id.zoom_button);
        autoClearButton.setActivated(false);
        autoClearButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CutOutActivity.this.selectAutoClear(autoClearButton, manualClearButton, zoomButton, view);
            }
        });
        manualClearButton.setActivated(true);
        this.drawView.setAction(DrawView.DrawViewMode.MANUAL_CLEAR);
        manualClearButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CutOutActivity.this.selectManualClear(manualClearButton, autoClearButton, zoomButton, view);
            }
        });
        zoomButton.setActivated(false);
        disableZoomGestures();
        zoomButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CutOutActivity.this.selectZoom(zoomButton, manualClearButton, autoClearButton, view);
            }
        });
    }

    /**
     * Does nothing if the button is already active, so a repeat tap causes no extra DrawView mode
     * change. The first argument is the clicked button, and the other two are turned off.
     */
    private void selectAutoClear(ImageButton clickedButton, ImageButton firstOtherButton, ImageButton secondOtherButton, View view) {
        if (!clickedButton.isActivated()) {
            this.drawView.setAction(DrawView.DrawViewMode.AUTO_CLEAR);
            // INVISIBLE, not GONE, so the manual settings keep their layout space while hidden.
            this.manualClearSettings.setVisibility(View.INVISIBLE);
            clickedButton.setActivated(true);
            firstOtherButton.setActivated(false);
            secondOtherButton.setActivated(false);
            disableZoomGestures();
        }
    }

    private void selectManualClear(ImageButton clickedButton, ImageButton firstOtherButton, ImageButton secondOtherButton, View view) {
        if (!clickedButton.isActivated()) {
            this.drawView.setAction(DrawView.DrawViewMode.MANUAL_CLEAR);
            // Stroke settings are shown only in manual clear.
            this.manualClearSettings.setVisibility(View.VISIBLE);
            clickedButton.setActivated(true);
            firstOtherButton.setActivated(false);
            secondOtherButton.setActivated(false);
            disableZoomGestures();
        }
    }

    /**
     * Zoom is the only mode that turns gestures on, so the image can be panned and scaled while no
     * drawing mode is active.
     */
    private void selectZoom(ImageButton clickedButton, ImageButton firstOtherButton, ImageButton secondOtherButton, View view) {
        if (!clickedButton.isActivated()) {
            this.drawView.setAction(DrawView.DrawViewMode.ZOOM);
            this.manualClearSettings.setVisibility(View.INVISIBLE);
            clickedButton.setActivated(true);
            firstOtherButton.setActivated(false);
            secondOtherButton.setActivated(false);
            enableZoomGestures();
        }
    }

    /**
     * The order here matters: the DrawView gets its drawing cache, layer type, stroke width,
     * loading modal and buttons before loadImage runs as the last step.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_edit);
        String path = getSharedPreferences("EraserSharedPreference", MODE_PRIVATE).getString("erasedImage", null);
        this.imagePath = path;
        this.imageUri = Uri.parse(path);
        this.adHelper = new AdHelper(this);
        FrameLayout drawViewLayout = findViewById(R.id.drawViewLayout);
        drawViewLayout.setBackground(BackgroundDrawables.create());
        SeekBar seekBar = findViewById(R.id.strokeBar);
        // Stroke width ranges from 0 to 150 and starts at 50, which is passed straight to the
        // DrawView.
        seekBar.setMax(150);
        seekBar.setProgress(50);
        this.gestureView = findViewById(R.id.gestureView);
        DrawView foundDrawView = findViewById(R.id.drawView);
        this.drawView = foundDrawView;
        // runCutOut reads getDrawingCache, so the cache must be enabled before done can be
        // pressed.
        foundDrawView.setDrawingCacheEnabled(true);
        this.drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.drawView.setStrokeWidth(seekBar.getProgress());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The width is applied only when a drag ends, so a slide from 50 to 120 sets the width
            // once, to 120.
            public void onStopTrackingTouch(SeekBar seekBar) {
                CutOutActivity.this.drawView.setStrokeWidth(seekBar.getProgress());
            }
        });
        FrameLayout modal = findViewById(R.id.loadingModal);
        this.loadingModal = modal;
        // Starts hidden. The DrawView gets a reference to it and controls it from then on.
        modal.setVisibility(View.INVISIBLE);
        this.drawView.setLoadingModal(this.loadingModal);
        this.manualClearSettings = findViewById(R.id.manual_clear_settings_layout);
        setupUndoRedo();
        setupClearModes();
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CutOutActivity.this.onDoneClicked(view);
            }
        });
        loadImage(this.imageUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adHelper can still be null if onCreate stopped before creating it.
        AdHelper adHelper = this.adHelper;
        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from a cancelled request, counts as denial. Only the first
        // result is checked.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Once permission is granted, the load is tried again with the same stored URI.
        loadImage(this.imageUri);
    }

    /**
     * The exception goes into the result intent as a Serializable extra, so the caller can read
     * the cause.
     */
    void finishWithError(Exception exc) {
        Intent intent = new Intent();
        intent.putExtra("CUTOUT_EXTRA_RESULT", exc);
        // Result code that marks a failed cut-out for the caller.
        setResult(3680, intent);
        finish();
    }

    private void onRedoClicked(View view) {
        redo();
    }

    private void redo() {
        this.drawView.redo();
    }

    private void loadImage(Uri uri) {
        loadBitmap(uri);
    }

    /**
     * Steps back one action in the DrawView. The undo button uses this.
     */
    private void clearDrawing() {
        this.drawView.undo();
    }

    private void onDoneClicked(View view) {
        runCutOut();
    }

    private void onUndoClicked(View view) {
        clearDrawing();
    }

    /**
     * All resource lookups in this activity use the context that LocaleContextWrapper.wrap
     * returns, because it becomes the base context.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(context));
    }
}
