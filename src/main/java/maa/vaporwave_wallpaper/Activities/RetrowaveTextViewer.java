/*
 * Shows the chosen background with three text lines on top of it, lets the user pick one line to
 * move, resize or restyle, and saves the composed layout as a PNG. onCreate reads the five extras,
 * loads the background into img, loads the text-style image as the center line's foreground, and
 * wires all controls. mtSelected, mtSizeSelected and mtFontSelected are always assigned together,
 * by a single click on a line or when the style image arrives, and the arrow, size and font
 * controls act on them. Saving goes through the ad helper, clears the selection borders, checks
 * the storage permission on Android M and later, and runs saveRelativeLayoutAsImages, which
 * captures the all_views container, writes it under Pictures/retrowave_text and asks the media
 * scanner to index it.
 */
package maa.vaporwave_wallpaper.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;

import f.e.a.a;
import f.e.a.b;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import maa.vaporwave_wallpaper.Adapters.FontAdapter;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.MagicTextView;

public class RetrowaveTextViewer extends AppCompatActivity {

    //AdMobHelper
    AdHelper admobHelper;

    /**
     * Typeface most recently built by applyFont from the font dialog.
     */
    private Typeface typeFaceChooser;
    ArrayList<Object> arrayList = new ArrayList<>();
    /**
     * Scratch value written by increaseSize and decreaseSize; it holds the last size they
     * returned.
     */
    float size;

    Button font;
    Button save;
    MagicTextView center;
    String centertxt;
    MagicTextView top;
    String toptxt;
    MagicTextView bottom;
    String bottomtxt;

    /**
     * All three are null until a line is first selected; while null, moves and font changes show
     * "Select Text First" and resizing does nothing.
     */
    MagicTextView mtSelected;
    MagicTextView mtSizeSelected;
    MagicTextView mtFontSelected;

    /**
     * Last font dialog created by showFontDialog; applyFont and onPause both dismiss it.
     */
    Dialog myDialogFonts;

    private ProgressBar progressBar;

    String bg;
    String txt;
    ImageView img;

    /* PERMISSION REQUEST CODE */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private AdRequest adRequest;

    ImageButton up, down, left, right, increase, decrease;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // Checking permission.
    private boolean checkPermission() {
        // Only the write permission is checked; saving needs nothing else from the system.
        int writeCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //Permission for writing is granted
        return writeCheck == PackageManager.PERMISSION_GRANTED;
    }

    // Requesting permission.
    private void requestPermission() {
        //Permission for writing denied
        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            // When the system asks for a rationale, only this Toast appears and no request is
            // made, so saving does not go further on this tap.
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        }
        else {
            // The answer arrives in onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // One permission was requested, so only the first result is read; a cancelled
                // request gives an empty array and counts as denied. On a grant the save starts
                // here, after saveWithAd has already cleared the borders.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Performing task here
                    new saveRelativeLayoutAsImages().execute();
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * Moves mtnew 10 pixels up, since Y grows downward; the touch handler passes mtSelected as
     * mtnew, so a null selection gets the Toast instead.
     */
    public void moveUp(View view, MagicTextView mtnew) {
        final MagicTextView mtCurrent = mtnew;
        if(mtSelected!=null) {
            mtCurrent.setY(mtCurrent.getY() - 10.f);
        }else{
            Toast.makeText(this, "Select Text First", Toast.LENGTH_SHORT).show();
        }
    }

    public void moveDown(View view,  MagicTextView mtnew) {
        final MagicTextView mtCurrent = mtnew;
        if(mtSelected!=null) {
            mtCurrent.setY(mtCurrent.getY() + 10.f);
        }else{
            Toast.makeText(this, "Select Text First", Toast.LENGTH_SHORT).show();
        }
    }

    public void moveLeft(View view, MagicTextView mtnew) {
        final MagicTextView mtCurrent = mtnew;
        if(mtSelected!=null) {
            mtCurrent.setX(mtCurrent.getX() - 10.f);
        }else{
            Toast.makeText(this, "Select Text First", Toast.LENGTH_SHORT).show();
        }
    }

    public void moveRight(View view,  MagicTextView mtnew) {
        final MagicTextView mtCurrent = mtnew;
        if(mtSelected!=null) {
            mtCurrent.setX(mtCurrent.getX() + 10.f);
        }else{
            Toast.makeText(this, "Select Text First", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrowave_text_viewer);

        // putExtra stored Strings, which are Serializable, so these casts succeed for the keys the
        // generator sets; textone feeds the top line, texttwo the center and textthree the bottom.
        bg = (String) getIntent().getSerializableExtra("bg");
        txt = (String) getIntent().getSerializableExtra("txt");
        toptxt = (String) getIntent().getSerializableExtra("textone");
        centertxt = (String) getIntent().getSerializableExtra("texttwo");
        bottomtxt = (String) getIntent().getSerializableExtra("textthree");

        img = findViewById(R.id.imgbg);

        // The background is loaded as a bitmap straight into img, with no size or selection logic.
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(bg).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.a_4))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        img.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                });

        // Each line gets a fixed font from assets; the center line's font is set before its text.
        Typeface middleText = Typeface.createFromAsset(getAssets(),"fonts/axis.otf");
        center = findViewById(R.id.center);
        // Looked up here, before the load below, whose callback runs at once on a cache hit.
        top = findViewById(R.id.top);
        bottom = findViewById(R.id.bottom);
        center.setTypeface(middleText);
        center.setText(centertxt);

        admobHelper = new AdHelper(RetrowaveTextViewer.this);

        // The text-style image becomes the center line's foreground, and its arrival selects the
        // center line; until then no line is selected and the controls show Toasts or do nothing.
        Glide.with(getApplicationContext())
                .load(txt)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.a_4).j().h())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        center.setForegroundDrawable(resource);
                        mtSelected = center;
                        mtSizeSelected = center;
                        mtFontSelected = center;

                        // The border marks the selected line; the other two are cleared so only
                        // one border shows at a time.
                        center.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.imgbrdr));
                        top.setBackgroundDrawable(null);
                        bottom.setBackgroundDrawable(null);

                    }

                });

        Typeface bottomTxt = Typeface.createFromAsset(getAssets(),"fonts/Gobold Bold Italic.ttf");
        bottom.setTypeface(bottomTxt);
        // Replacing the empty string inserts a space before and after every character, and trim
        // drops the outer ones, so "ABC" becomes "A B C".
        bottom.setText(bottomtxt.replace(""," ").trim());

        Typeface toptext = Typeface.createFromAsset(getAssets(),"fonts/Streamster.ttf");
        top.setTypeface(toptext);
        top.setText(toptxt);

        save = findViewById(R.id.save);
        progressBar = findViewById(R.id.progressBar);

        // The progress bar stays hidden until a save starts in onPreExecute.
        progressBar.setVisibility(View.GONE); // To Hide ProgressBar
        save.setVisibility(View.VISIBLE); // To Show Button
        save.setOnClickListener((view) -> {
            saveWithAd(view);
        });
        // Tints the spinner black by multiplying its drawable's colours.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);

        left = findViewById(R.id.left);
        up = findViewById(R.id.up);
        down = findViewById(R.id.down);
        right = findViewById(R.id.right);
        increase = findViewById(R.id.icrease);
        decrease = findViewById(R.id.decrease);
        font = findViewById(R.id.font);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            font.setText(Html.fromHtml("<u>C</u>hange <u>F</u>ont",Html.FROM_HTML_MODE_LEGACY));
            save.setText(Html.fromHtml("<u>S</u>ave",Html.FROM_HTML_MODE_LEGACY));

        } else {
            font.setText(Html.fromHtml("<u>C</u>hange <u>F</u>ont"));
            save.setText(Html.fromHtml("<u>S</u>ave"));}

        font.setOnClickListener((view)->{
            showFontDialog(view);
        });

        // Each arrow listener returns false, so the button's own touch handling still runs, and no
        // action filter is applied, so every MotionEvent that reaches it moves the selected line
        // by 10 pixels.
        left.setOnTouchListener((view,motionEvent) -> {
            onLeftTouch(view, motionEvent);
            return false;
        });
        up.setOnTouchListener((view,motionEvent) -> {
            onUpTouch(view, motionEvent);
            return false;
        });
        down.setOnTouchListener((view,motionEvent) -> {
            onDownTouch(view, motionEvent);
            return false;
        });

        right.setOnTouchListener((view,motionEvent) -> {
            onRightTouch(view, motionEvent);
            return false;
        });

        // A single click makes bottom the target of all three selection fields and moves the
        // border to it; a double click only hides bottom's border and leaves the selection
        // unchanged.
        bottom.setOnClickListener(new a(
                new b() {
                    @Override
                    public void onSingleClick(View view) {
                        mtSelected = bottom;
                        mtSizeSelected = bottom;
                        mtFontSelected = bottom;

                        bottom.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.imgbrdr));
                        center.setBackgroundDrawable(null);
                        top.setBackgroundDrawable(null);
                    }
                    @Override
                    public void onDoubleClick(View view) {
                        if(bottom.getBackground() !=null) {
                            bottom.setBackgroundDrawable(null);
                        }
                    }
                })
        );

        // Same single and double click handling as bottom, applied to the center line.
        center.setOnClickListener(new a(new b() {
            @Override
            public void onSingleClick(View view) {
                mtSelected = center;
                mtSizeSelected = center;
                mtFontSelected = center;

                center.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.imgbrdr));
                top.setBackgroundDrawable(null);
                bottom.setBackgroundDrawable(null);
            }

            @Override
            public void onDoubleClick(View view) {
                if(center.getBackground() !=null) {
                    center.setBackgroundDrawable(null);

                }
            }
        }));

        // Same single and double click handling as bottom, applied to the top line.
        top.setOnClickListener(new a(new b() {
            @Override
            public void onSingleClick(View view) {
                mtSelected = top;
                mtSizeSelected = top;
                mtFontSelected = top;

                top.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.imgbrdr));
                center.setBackgroundDrawable(null);
                bottom.setBackgroundDrawable(null);
            }

            @Override
            public void onDoubleClick(View view) {
                if(top.getBackground() !=null) {
                    top.setBackgroundDrawable(null);
                }
            }
        }));

        // Like the arrows, each size button acts on every MotionEvent it receives and does not
        // consume it.
        increase.setOnTouchListener((view,motionEvent) -> {
            onIncreaseTouch(view, motionEvent);
            return false;
        });

        decrease.setOnTouchListener((view,motionEvent) -> {
            onDecreaseTouch(view, motionEvent);
            return false;
        });
    }

    /**
     * getTextSize gives pixels, so dividing by scaledDensity turns it back into scale-independent
     * units before adding 1; e.g. 48 px at a scaledDensity of 3.0 gives 16, and 17 is set.
     */
    private boolean onIncreaseTouch(View view, MotionEvent motionEvent) {
        if(mtSizeSelected!=null) {
            float mdpi =mtSizeSelected.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
            mtSizeSelected.setTextSize(increaseSize(mdpi));
        }
        return false;
    }

    private boolean onDecreaseTouch(View view, MotionEvent motionEvent) {
        if(mtSizeSelected!=null) {
            float mdpi =mtSizeSelected.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
            mtSizeSelected.setTextSize(decreaseSize(mdpi));
        }
        return false;
    }

    /**
     * Subtracts 1 with no lower limit; e.g. 16 gives 15, and repeated calls can reach 0 or below.
     */
    public Float decreaseSize(float mdpi) {
        size = mdpi;
        return size = size - 1;
    }

    /**
     * Adds 1; e.g. 16 gives 17.
     */
    public Float increaseSize(float mdpi) {
        size = mdpi;
        return size = size + 1;
    }

    /**
     * The four arrow handlers pass the current mtSelected, so a move always applies to whichever
     * line was selected last.
     */
    private boolean onRightTouch(View view, MotionEvent motionEvent) {
        moveRight(view, mtSelected);
        return false;
    }

    private boolean onDownTouch(View view, MotionEvent motionEvent) {
        moveDown(view, mtSelected);
        return false;
    }

    private boolean onUpTouch(View view, MotionEvent motionEvent) {
        moveUp(view, mtSelected);
        return false;
    }

    private boolean onLeftTouch(View view, MotionEvent motionEvent) {
        moveLeft(view, mtSelected);
        return false;
    }

        /**
         * Closes the font dialog when the activity leaves the foreground.
         */
        @Override
    protected void onPause() {
            super.onPause();
        if (myDialogFonts != null) {
            myDialogFonts.dismiss();
        }
    }

    private void showFontDialog(View view) {
            // A new dialog is built on every tap and replaces the one held in myDialogFonts.
            myDialogFonts = new Dialog(RetrowaveTextViewer.this);
        myDialogFonts.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialogFonts.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogFonts.setCancelable(true);
        myDialogFonts.setContentView(R.layout.font_chooser_dialog);

        RecyclerView fontList = myDialogFonts.findViewById(R.id.listview);

        // A one-column grid lists the fonts vertically.
        fontList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        fontList.o0();
        FontAdapter fontAdapter = new FontAdapter(getApplicationContext());
        fontList.setAdapter(fontAdapter);
        // A font tap applies it to the selected line and closes the dialog.
        fontAdapter.setOnFontClickListener((link)->{
            applyFont(link);
        });

        myDialogFonts.show();
    }
    /**
     * Builds the typeface from fonts/ plus the name the adapter passes; it is built even when no
     * line is selected, and the dialog closes in both cases.
     */
    private void applyFont(String link) {
        typeFaceChooser = Typeface.createFromAsset(getAssets(), "fonts/" + link);
        if (mtFontSelected != null) {
            mtFontSelected.setTypeface(typeFaceChooser);
        } else {
            Toast.makeText(this, "Select Text First", Toast.LENGTH_SHORT).show();
        }
        myDialogFonts.dismiss();
    }


    /**
     * Saves the composed view: onPreExecute locks the UI, doInBackground hands the capture and
     * file write to the main thread, and onPostExecute unlocks the UI and reports success from
     * saved.
     */
    public class saveRelativeLayoutAsImages extends AsyncTask<Void, Void, String> {

        // Set on the main thread by the write below, which is posted before onPostExecute runs.
        boolean saved;

        /**
         * Runs on the main thread before the work starts; disabling save keeps another tap from
         * starting a second save while this one runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Making ProgressBar visible
            progressBar.setVisibility(View.VISIBLE);
            //Disabling Save button
            save.setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... unsued) {
            // A one-element final array lets the Runnable below write the path back to this
            // method.
            final String[] path = {null};
            // runOnUiThread from this worker thread posts the Runnable and returns at once; views
            // may only be touched on the main thread, so the capture and the write happen there.
            runOnUiThread(new Runnable() {
                public void run() {
                    View view = findViewById(R.id.all_views);
                    // The drawing cache gives a bitmap of all_views as drawn, i.e. the background
                    // and the three lines, without their borders after setNullBackground.
                    view.setDrawingCacheEnabled(true);
                    Bitmap bitmap = view.getDrawingCache();

                    String dirPath = Environment.DIRECTORY_PICTURES;
                    // The current time in milliseconds makes each name distinct, e.g.
                    // retroTextMaker<millis>.png.
                    String fileName = "retroTextMaker" + System.currentTimeMillis() + ".png";
                    File file = new File(Environment.getExternalStoragePublicDirectory(dirPath) + "/retrowave_text");

                    // Only write the image when the folder exists or could be created
                    if (file.exists() || file.mkdirs()) {
                        File myFile = new File(file, fileName);

                        // The path is recorded before writing, so it is set even if the write then
                        // fails.
                        path[0] = myFile.getAbsolutePath();
                        OutputStream fos = null;
                        try {
                            fos = new FileOutputStream(myFile);
                            // compress returns whether the PNG was written; the quality value 100
                            // has no effect for lossless PNG.
                            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                        } catch (Exception e) {
                            saved = false;
                            e.printStackTrace();
                        } finally {
                            try {
                                if (fos != null) fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Only a written file is scanned.
                        if (saved) {
                            galleryAddPic(path[0]);
                        }
                    }

                    }
            });

            return path[0];
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            //Making progressbar gone
            progressBar.setVisibility(View.GONE);
            //Enabling Save Button
            save.setEnabled(true);

            //Showing Toast Message, only when the image was written
            if (saved) {
                Toast.makeText(RetrowaveTextViewer.this, "SAVED", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Broadcasts the file's URI to the media scanner so that gallery apps can list the new image.
     */
    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Removes all selection borders so they do not appear in the saved capture.
     */
    public void setNullBackground(){
        top.setBackgroundDrawable(null);
        center.setBackgroundDrawable(null);
        bottom.setBackgroundDrawable(null);
    }

    /**
     * Both ad outcomes run the same steps, so a failed ad does not block saving.
     */
    private void saveWithAd(View v) {
        admobHelper.showAd(new AdHelper.AdListener() {
            @Override
            public void onAdClosed() {
                // Borders are cleared before the capture; after the permission dialog, the save
                // started in onRequestPermissionsResult relies on this having already been done.
                setNullBackground();

                // Before Android M the write permission is granted at install, so saving starts
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //Checking the permission to save bitmap in local device
                    if (checkPermission())
                        new saveRelativeLayoutAsImages().execute();
                    else
                        requestPermission();
                } else {
                    new saveRelativeLayoutAsImages().execute();
                }

            }

            @Override
            public void onAdFailed() {
                setNullBackground();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //Checking the permission to save bitmap in local device
                    if (checkPermission())
                        new saveRelativeLayoutAsImages().execute();
                    else
                        requestPermission();
                } else {
                    new saveRelativeLayoutAsImages().execute();
                }
            }
        });
    }
}
