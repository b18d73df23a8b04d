/*
 * Lets the user preview a remote image, apply a filter chosen in FilterListFragment, and save the
 * result. Glide loads GlideUtils.ImageUrls.url. The loaded bitmap becomes originalBitmap, while
 * copies go to filteredBitmap and the static sharedBitmap. applyFilter starts FilterTask, which
 * filters a fresh copy of originalBitmap off the main thread, shows the result and copies it into
 * sharedBitmap. The save button shows an interstitial; whether the ad closes or fails,
 * SaveImageTask writes sharedBitmap to storage and opens Pop. An image returned with request code
 * 101 replaces all three bitmaps.
 */
package maa.vaporwave_wallpaper.Filters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.o;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.j_2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.tabs.TabLayout;
import com.zomato.photofilters.imageprocessors.Filter;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import maa.vaporwave_wallpaper.Activities.Pop;
import maa.vaporwave_wallpaper.Filters.utils.BitmapLoader;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.ByteArrayTarget;
import maa.vaporwave_wallpaper.Utils.GlideUtils;

/**
 * Implementing FilterListener lets FilterListFragment call applyFilter once setupViewPager has
 * registered this activity.
 */
public class ActivityFilters extends AppCompatActivity implements FilterListFragment.FilterListener{

    PhotoView imagePreview;

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * originalBitmap is never filtered, and every filter starts from it, so filters do not stack.
     * filteredBitmap is the working copy handed to the filter.
     */
    Bitmap originalBitmap, filteredBitmap;
    ImageButton saveButton;
/**
 * Static copy of what is currently shown. SaveImageTask reads it, and both the image load and
 * FilterTask replace it.
 */
public static Bitmap sharedBitmap;
    FilterListFragment filterFragment;

   AdHelper admobHelper ;
    private ProgressBar progressBar;
    /**
     * Read from the "name" extra and passed unchanged to Pop as "name".
     */
    private String imageName;



    @Override
    protected void attachBaseContext(Context baseContext) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(baseContext));
    }

    @Override
    protected void onCreate( final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        j_2.b(this);
        setContentView(R.layout.activity_filters);
        imagePreview = findViewById(R.id.image_preview);
        tabLayout = findViewById(R.id.tabs);
        // The tab strip stays hidden because the adapter holds a single tab.
        tabLayout.setVisibility(View.GONE);
        viewPager = findViewById(R.id.viewpager);
        saveButton = findViewById(R.id.save);
        imageName = (String)getIntent().getSerializableExtra("name");
        admobHelper = new AdHelper(this);
        // The adapter must be set before setupWithViewPager runs, so the tabs take their titles
        // from it.
        setupViewPager(viewPager);

        progressBar = findViewById(R.id.progressbar);
        // The spinner is tinted white with MULTIPLY and hidden until a FilterTask starts.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
        progressBar.setVisibility(View.GONE);
        tabLayout.setupWithViewPager(viewPager);
        // Until this load delivers, originalBitmap and sharedBitmap stay null. The guards in
        // applyFilter and SaveImageTask check for exactly that.
        Glide.with(getApplicationContext())
                .b()
                .G0 (GlideUtils.ImageUrls.url)
                .apply( new RequestOptions()

                        .j().diskCacheStrategy(DiskCacheStrategy.a_4))
                .into(new ByteArrayTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap load, @Nullable Transition<? super Bitmap> transition) {
                        // showBitmap stores mutable copies for filtering and saving, while the
                        // preview shows the loaded bitmap itself.
                        showBitmap(load);
                        originalBitmap=load;
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
        saveButton.setOnClickListener((this::saveImage));


    }


    private void saveImage(View view) {
        // Both callbacks start the same task, so the save happens whether the ad is shown and
        // closed or fails to show.
        admobHelper.showInterstitial(new AdHelper.AdListener() {
            @Override
            public void onAdClosed() {
                SaveImageTask t=new SaveImageTask();
                t.execute();
            }

            @Override
            public void onAdFailed() {
                SaveImageTask t=new SaveImageTask();
                t.execute();
            }
        });
    }

    /**
     * Writes sharedBitmap as JPEG, quality 100, to the external storage root. It registers the
     * file with MediaStore, then opens Pop with the file path, category "edit" and the image name.
     * When there is no bitmap yet or the write fails, null is returned and Pop is not opened.
     */
    public class SaveImageTask extends AsyncTask<String, Void, String> {
        /**
         * Each task has its own dialog. It is shown in onPreExecute and dismissed in
         * onPostExecute, whatever the result.
         */
        final Dialog dialog = new Dialog(ActivityFilters.this);
        ImageView iconView, progressImage;
        TextView textView;



        @Override
        protected String doInBackground(String... strings) {
            // With a pattern of seconds, two saves within the same second get the same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String root = Environment.getExternalStorageDirectory().toString();
            File file = new File(root, "Photo" + timeStamp+ ".jpg");

            // sharedBitmap is null until the image has loaded.
            if (sharedBitmap == null) {
                return null;
            }
            try {
                OutputStream output = new FileOutputStream(file);
                boolean written = sharedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
                output.close();
                // compress returns false when it cannot encode. That case is reported as null,
                // like an IOException.
                if (!written) {
                    return null;
                }
                MediaStore.Images.Media.insertImage(
                        getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
            } catch (java.io.IOException e) {
                return null;
            }
            // This path becomes the "img" extra for Pop.
            return file.getPath();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // A null result closes the dialog and leaves the user on this screen.
            if (s == null) {
                return;
            }
            Intent intent= new Intent(ActivityFilters.this,Pop.class);
            intent.putExtra("img", s);
            intent.putExtra("cat", "edit");
            intent.putExtra("name",imageName);
            startActivity(intent);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Android requires requestWindowFeature before setContentView, so this order must
            // stay.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_progress);
            iconView = dialog.findViewById(R.id.dialog_icon);
            iconView.setImageResource(R.mipmap.share);
            progressImage=dialog.findViewById(R.id.progressImage);
            // Glide loads R.drawable.progress into the dialog's progressImage.
            Glide.with(getApplicationContext()).d().E0(R.drawable.progress).apply( new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.a_4)).into( progressImage);
            textView = dialog.findViewById(R.id.textdialog);
            textView.setText("Preparing wallpaper ...");
            // The dialog is only shown while the activity is not finishing, because a dialog
            // cannot be attached to a closing window.
            if (!isFinishing())
            {
                dialog.show();
            }
            // Back still cancels the dialog even though it is not cancelable. Cancelling only
            // closes the dialog; the task keeps running and onPostExecute still opens Pop.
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
    }

    static {
        // Loaded once when the class is initialised, before any filter can run.
        System.loadLibrary("NativeImageProcessor");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 101 is handled. The picked image is decoded by
        // BitmapLoader with 800 by 800 as the bounds.
        if (resultCode == RESULT_OK && requestCode==101) {
            Bitmap bitmap = BitmapLoader.decodeBitmap(this,data.getData(),800, 800);
            originalBitmap.recycle();
            sharedBitmap.recycle();
            sharedBitmap.recycle();
            // Each field gets its own mutable ARGB_8888 copy, so the decoded bitmap can be
            // recycled once copied. filterFragment then receives the new originalBitmap.
            originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            filteredBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            sharedBitmap=originalBitmap.copy(Bitmap.Config.ARGB_8888,true);
            imagePreview.setImageBitmap(originalBitmap);
            bitmap.recycle();
            filterFragment.setBitmap(originalBitmap);

        }
    }
    private void showBitmap(Bitmap b) {
        // Mutable copies are kept, so filtering and saving never touch the bitmap given to the
        // preview.
        filteredBitmap = b.copy(Bitmap.Config.ARGB_8888, true);
        sharedBitmap=b.copy(Bitmap.Config.ARGB_8888, true);
        imagePreview.setImageBitmap(b);
    }

    private void setupViewPager(ViewPager viewPager) {

        // One tab, the filter list, titled with R.string.tab_filters.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        filterFragment = new FilterListFragment();
        filterFragment.setFilterListener(this);
        adapter.addFragment(filterFragment, getString(R.string.tab_filters));

        viewPager.setAdapter(adapter);
    }

    @Override
    public void applyFilter(Filter myFilter) {
        // originalBitmap is null until the image has loaded, so no filter runs before that.
        if (originalBitmap != null) {
            new FilterTask().execute(myFilter);
        }
    }

    /**
     * fragments and titles are parallel lists kept in step by addFragment. w returns the fragment
     * at a position, g returns their count, and i returns the matching title.
     */
    public class TabPagerAdapter extends o {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment w(int position) {
            return fragments.get(position);
        }

        @Override
        public int g() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence i(int position) {
            return titles.get(position);
        }
    }


    public class FilterTask extends AsyncTask<Filter,Void, Bitmap>{

        @Override
        protected Bitmap doInBackground(Filter... params) {

            // A new copy each run keeps originalBitmap untouched, so every filter starts from the
            // unfiltered image.
            filteredBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            return params[0].processFilter(filteredBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            imagePreview.setImageBitmap(result);
            // The preview shows the result itself, while sharedBitmap takes a copy, so the next
            // save writes the last filtered image.
            sharedBitmap=result.copy(Bitmap.Config.ARGB_8888,true);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner appears before the background work starts and is hidden again in
            // onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
