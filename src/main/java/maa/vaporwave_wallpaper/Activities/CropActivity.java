/*
 * Lets the user pick a rectangle on an animated GIF and writes a cropped copy of every frame. The
 * GIF path arrives in the intent and is shown in a GIFCropper. Every crop-box change is copied
 * into the lCrop fields, snapped to the GIF's right and bottom edges. On save, each frame is
 * decoded and cut to those fields on the UI thread. convertBitmapsToGIF then encodes the frames on
 * a worker thread behind a progress dialog and passes the resulting bytes to SaveGifTask.
 */
package maa.vaporwave_wallpaper.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.waynejo.androidndkgif.GifDecoder;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.CropBox;
import maa.vaporwave_wallpaper.Utils.GIFCropper;
import maa.vaporwave_wallpaper.Utils.GifEncoder;
import maa.vaporwave_wallpaper.Utils.GifLoader2;
import maa.vaporwave_wallpaper.Utils.GifSizeUtils;
import maa.vaporwave_wallpaper.Utils.SaveGifTask;

public class CropActivity extends AppCompatActivity {

     Button save;
     private Bitmap croppedBmp;
     /**
      * Crop box in GIF pixels, written by the crop-box listener and read by the save click; all
      * four stay 0 until the listener first fires.
      */
     private int  lCropX, lCropY, lCropWidth, lCropHeight;
    private int getlCropWidth;
    String desPath;

    /**
     * Outer activity reference used in onPostExecute, where this refers to the task instead of the
     * activity.
     */
    final AppCompatActivity that = this;
    int cropIndex=0;
    ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();

    private String path ;
    private String getCropPath(int index) {
        return getCropPath(String.valueOf(index), "gif");
    }

    /**
     * Builds <dir>/crop_<tag>.<suffix> in the app's temporary dir, falling back to the public
     * Pictures dir if that throws. It also creates the parent directories so a writer can open the
     * file directly; for tag 3 and suffix gif the name is crop_3.gif.
     */
    private String getCropPath(String tag, String suffix) {
        String path = null;
        String outName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        try{
            path = String.format("%s/crop_%s.%s", getTemporaryDir(this), tag, suffix);
        }catch (Exception e){
            path = String.format("%s/crop_%s.%s", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), tag, suffix);
            e.printStackTrace();
        }
        if (path != null) new File(path).getParentFile().mkdirs();
        return path;
    }

    /**
     * Prefers the external cache dir, then the external files dir, and only if both are null
     * builds the app's cache path under external storage by hand; that fallback directory is not
     * created here.
     */
    public static File getTemporaryDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getExternalFilesDir(null);
        if (dir != null) return dir;
        return new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache/");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Returns crop_<index>.gif unless that is the source file itself, in which case
     * crop_<index>_cropped.gif is used so source and target differ; with index 0 and a source at
     * that crop_0.gif path the result is crop_0_cropped.gif.
     */
    public String getDesPath(String path, int index) {
        String desPath = getCropPath(index);
        if (path.equals(desPath)) {
            desPath = getCropPath(String.valueOf(index) + "_cropped", "gif");
        }
        return desPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);


        save = findViewById(R.id.save);
        // The source GIF path comes from the intent's imggif extra and is used both for display
        // and for decoding at save time.
        path=(String) this.getIntent().getSerializableExtra("imggif");

        GIFCropper cropView = findViewById(R.id.CropView);
        cropView.setBoxType(1);
        cropView.load(CropActivity.this, path, new GifLoader2.LoadListener() {
            @Override
            public void finish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
        // Read once from the file; final so the listener below can use it to snap the box.
        final Point sizes = GifSizeUtils.getSize(path);
        cropView.setOnCropBoxChangedListener(new GIFCropper.CropBoxChangeListener() {
            @Override
            public void onCropBoxChange(CropBox cropBox) {
                lCropX = cropBox.getX();
                lCropY = cropBox.getY();
                lCropWidth = cropBox.getWidth();
                lCropHeight = cropBox.getHeight();
                // snap the box to the GIF's right and bottom edges when it reaches them
                if(lCropX+lCropWidth+1>=sizes.x){
                    // For example, a 480-pixel-wide GIF with a 479-pixel box at x 0 is cropped at 480.
                    lCropWidth=sizes.x-lCropX;
                }
                // Same snapping for height: with a 320-pixel-tall GIF, y 10 and height 309 give
                // 10+309+1=320, so the height becomes 310.
                if(lCropY+lCropHeight+1>=sizes.y){
                    lCropHeight=sizes.y-lCropY;
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GIFCropper cropView = findViewById(R.id.CropView);
                cropView.getCropRect();
                // A fresh list per click, so earlier crops are not encoded again and a running
                // encode keeps its own list.
                bitmapArrayList = new ArrayList<>();
                desPath = getDesPath(path, cropIndex);
                GifDecoder gifDecoder = new GifDecoder();
                // The GIF is decoded again here, independently of the crop view, so each frame can
                // be read as a full bitmap.
                boolean isfileopen=gifDecoder.load(path);
                if(isfileopen){
                    for (int i = 0; i < gifDecoder.frameNum(); i++) {
                        // Each frame is cut to the current box, which must lie inside the frame;
                        // the snapping above trims a box that reaches the right or bottom edge so
                        // it ends exactly there.
                        croppedBmp=Bitmap.createBitmap(gifDecoder.frame(i),lCropX,lCropY,lCropWidth,lCropHeight);
                        bitmapArrayList.add(croppedBmp);
                    }
                }
                // If the GIF failed to load, the list for this click stays empty.
                new convertBitmapsToGIF().execute(bitmapArrayList);
            }
        });
    }
    /**
     * Encodes the cropped frames into GIF bytes; onPreExecute and onPostExecute run on the UI
     * thread, doInBackground on a worker thread.
     */
    public class convertBitmapsToGIF extends AsyncTask<ArrayList<Bitmap>, Void, byte[]> {
        final Dialog myDialog = new Dialog(CropActivity.this);
        TextView title;
        TextView text_Dialog;
        ImageView progressphoto;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setCancelable(false);
            myDialog.setContentView(R.layout.dialog_progress);
            title = myDialog.findViewById(R.id.dev);
            text_Dialog = myDialog.findViewById(R.id.textdialog);
            text_Dialog.setText("Cropping GIF ...");
            progressphoto=myDialog.findViewById(R.id.progressImage);
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.a_4);
            Glide.with(getApplicationContext())
                    .d()
                    .load(R.drawable.progress)
                    .apply(options)
                    .into(progressphoto);

            // Skips showing when the activity is finishing, since a dialog cannot be attached to a
            // window that is going away.
            if (!isFinishing())
                myDialog.show();

            // setCancelable(false) blocks touches outside, but this listener still closes the
            // dialog on Back; that only closes the dialog, and the task keeps running and still
            // saves.
            myDialog.setOnKeyListener(new Dialog.OnKeyListener() {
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
        @SafeVarargs
        @Override
        protected final byte[] doInBackground(ArrayList<Bitmap>... lists) {
            // Only the first list is encoded; the save click passes exactly one.
            ArrayList<Bitmap> param = lists[0];
            ByteArrayOutputStream gifOutputStream = new ByteArrayOutputStream();
            GifEncoder gifEncoder = new GifEncoder();
            gifEncoder.setFrameRate(10);
             gifEncoder.setQuality(100);
            gifEncoder.setOutputStream(gifOutputStream);
            for (Bitmap bitmap : param) {
                gifEncoder.addFrame(bitmap);
            }
            // The bytes are read only after finish() has completed the encoding into the in-memory
            // stream.
            gifEncoder.finish();

            return gifOutputStream.toByteArray();
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            super.onPostExecute(bytes);
            // Writing the file is handed to SaveGifTask with the outer activity; the dialog is
            // dismissed as soon as that task is started, not when the save completes.
            new SaveGifTask(that, 1f).execute(bytes);
            myDialog.dismiss();
        }
    }



}
