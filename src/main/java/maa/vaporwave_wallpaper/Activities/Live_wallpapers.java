/*
 * Shows a swipeable carousel of live GIF wallpapers fetched as JSON over HTTP, and lets the user
 * save a GIF, set it as wallpaper, or pass it to the Settings screen. onCreate installs a
 * placeholder adapter and calls checkInternet, which either shows the no-internet dialog or starts
 * refreshContent. refreshContent sends a Volley GET through fetchRemoteData, whose listener parses
 * the "bgs" array into FavoriteItems and then builds or refills the WallpaperAdapter. Each card
 * action loads the image bytes with Glide and hands them to one of two AsyncTasks that write a
 * timestamped .gif file; the shared isSetAswallpaper flag, set by the click, decides what
 * saveImage does with the path. Request or parse failures open the server-failure dialog, whose
 * retry button loops back through refreshContent with retry set to true.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;

import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.GIFServices.Settings;
import maa.vaporwave_wallpaper.Utils.ApiConfig;
import maa.vaporwave_wallpaper.Utils.ApiUrls;
import maa.vaporwave_wallpaper.Utils.ByteArrayTarget;
import maa.vaporwave_wallpaper.Utils.FavoriteItem;
import maa.vaporwave_wallpaper.Utils.PostsCallback;
import maa.vaporwave_wallpaper.Utils.RequestQueues;
import maa.vaporwave_wallpaper.Utils.SetWallpaperTask;
import maa.vaporwave_wallpaper.adapters.PlaceholderAdapter;
import maa.vaporwave_wallpaper.adapters.WallpaperAdapter;
import maa.vaporwave_wallpaper.adapters.WallpaperClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live_wallpapers extends AppCompatActivity {
    /**
     * Outer activity reference kept for SetWallpaperTask inside the saveImage task, where plain
     * this would mean the task rather than the activity.
     */
    final AppCompatActivity that = this;
    DiscreteScrollView mDiscreteScrollView;
    RecyclerView.LayoutManager layoutManager;
    WallpaperAdapter adapter;
    /**
     * Only myDialogSwipeHandGuider, myDialogAsGIF and myDialogSave are dismissed in onPause;
     * myDialogError is reassigned on every showDialog call, so it always points at the newest
     * error dialog.
     */
    Dialog myDialogSwipeHandGuider, myDialogAsGIF, myDialogError, myDialogSave;
    private TextView loading;
    private ProgressBar pb;
    /**
     * Written by each card click on the UI thread before the Glide load starts, and read later in
     * saveImage.onPostExecute; a second click before the first download finishes changes how the
     * first result is handled.
     */
    private boolean isSetAswallpaper;

    /**
     * Offline: shows the error dialog and the swipe guide, hides the loading views and returns
     * false. Online: queues a non-retry fetch and shows the loading views. The response is
     * delivered later on the main thread, so the views stay visible until onSuccess hides them.
     */
    private boolean checkInternet() {
        if (!isNetworkConnected()) {
            showDialog();
            loading.setVisibility(View.GONE);
            pb.setVisibility(View.GONE);
            displaySwipeHandGuider();
            return false;

        } else {
            refreshContent(false);
            loading.setVisibility(View.VISIBLE);
            pb.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Every VolleyError (timeout, HTTP error status, no connection) is routed to the same
     * server-failure dialog; the error details are not inspected.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return this::onRequestError;
    }

    /**
     * Expects a top-level object holding a "bgs" array of objects, each with string keys "name"
     * and "img", and builds FavoriteItem(img, name) for each. A missing key or malformed JSON
     * throws JSONException part way through, so none of the parsed items reach the callback and
     * the server dialog opens instead. An empty array hands an empty list to the callback.
     */
    private Response.Listener<String> createMyReqSuccessListener(final PostsCallback callback) {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                List<FavoriteItem> items = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("bgs");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String name = obj.getString("name");
                        String img = obj.getString("img");
                        FavoriteItem favoriteItem = new FavoriteItem(img, name);

                        items.add(favoriteItem);

                    }
                    // With a null callback the items are parsed and then discarded.
                    if (callback != null) {
                        callback.onSuccess(items);
                    }

                } catch (JSONException e) {
                    slowInternetConnection();
                }
            }
        };

    }

    /**
     * The two branches differ only in the URL: retry true uses ApiUrls.getUrl(), retry false uses
     * ApiConfig.getUrl(). retry is a boxed Boolean, so passing null would throw
     * NullPointerException when it is unboxed.
     */
    private void fetchRemoteData(final PostsCallback callback, Boolean retry) {

        if (retry) {
            RequestQueues.init(getApplicationContext());
            RequestQueue queue = RequestQueues.getQueue();
            Request<String> request = new StringRequest(Request.Method.GET, ApiUrls.getUrl(),
                    createMyReqSuccessListener(callback),
                    createMyReqErrorListener());
            // Turning off caching for this request and clearing the queue cache makes every fetch,
            // retries included, go to the network instead of returning a stored earlier response.
            request.setShouldCache(false);
            queue.getCache().clear();
            queue.add(request);


        } else {
            RequestQueues.init(getApplicationContext());
            RequestQueue queue = RequestQueues.getQueue();
            Request<String> request = new StringRequest(Request.Method.GET, ApiConfig.getUrl(),
                    createMyReqSuccessListener(callback),
                    createMyReqErrorListener());
            // Same cache bypass as the retry branch, so the first load also never returns a stored
            // response.
            request.setShouldCache(false);
            queue.getCache().clear();
            queue.add(request);

        }


    }

    private void galleryAddPic(String mCurrentPhotoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    private void onRequestError(VolleyError error) {
        slowInternetConnection();
    }

    /**
     * The callback runs on the main thread, where Volley delivers responses. Every successful
     * load, retries included, hides the loading views and shows the swipe guide again. The first
     * success creates the adapter and replaces the placeholder; later ones refill the same
     * adapter's list in place.
     */
    private void refreshContent(Boolean retry) {
        fetchRemoteData(new PostsCallback() {

            @Override
            public void onSuccess(List<FavoriteItem> favoriteItems) {

                loading.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                displaySwipeHandGuider();

                if (adapter == null) {

                    // The adapter is given the application context; each of the three handled
                    // actions downloads the image as bytes and differs only in the flag value and
                    // in which AsyncTask receives the bytes.
                    adapter = new WallpaperAdapter(favoriteItems, getApplicationContext(), new WallpaperClickListener() {

                        @Override
                        public void onSaveClick(View v, final FavoriteItem item) {
                            // Save action: the flag is cleared, but saveImageAsGIF never reads it;
                            // it only writes the file and shows a toast.
                            isSetAswallpaper = false;
                            BaseRequestOptions<RequestOptions> options = new RequestOptions();
                            options.decode(GifDrawable.class).diskCacheStrategy(DiskCacheStrategy.a_4);

                            // Glide fetches the URL as raw bytes, so the GIF file is written
                            // unchanged rather than re-encoded. onResourceReady runs on the main
                            // thread, which AsyncTask.execute requires.
                            Glide.with(getApplicationContext())
                                    .as(byte[].class)
                                    .load(item.getImageUrl())
                                    .apply(options)
                                    .into(new ByteArrayTarget<byte[]>() {
                                        @Override
                                        public void onResourceReady(byte[] bitmap, Transition<? super byte[]> transition) {

                                            new saveImageAsGIF().execute(bitmap);

                                        }

                                        // The bytes are handed straight to the task and not held
                                        // by this target, so there is nothing to release when the
                                        // load is cleared.
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });


                        }


                        // Favorite clicks are accepted but do nothing on this screen.
                        public void onFavoriteClick(View v, FavoriteItem item) {
                        }

                        @Override
                        public void onSetAsClick(View v, final FavoriteItem item) {
                            // Set-as action: the flag is set to true so that
                            // saveImage.onPostExecute hands the written file to SetWallpaperTask.
                            isSetAswallpaper = true;
                            BaseRequestOptions<RequestOptions> options = new RequestOptions();
                            options.decode(GifDrawable.class).diskCacheStrategy(DiskCacheStrategy.a_4);

                            Glide.with(getApplicationContext())
                                    .as(byte[].class)
                                    .load(item.getImageUrl())
                                    .apply(options)
                                    .into(new ByteArrayTarget<byte[]>() {
                                        @Override
                                        public void onResourceReady(byte[] bitmap, Transition<? super byte[]> transition) {

                                            new saveImage().execute(bitmap);

                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });


                        }

                        @Override
                        public void onSettingClick(View v, final FavoriteItem item) {
                            // Settings action: the flag is cleared so that saveImage stores the
                            // file path in preferences and opens the Settings activity.
                            isSetAswallpaper = false;
                            BaseRequestOptions<RequestOptions> options = new RequestOptions();
                            options.decode(GifDrawable.class).diskCacheStrategy(DiskCacheStrategy.a_4);

                            Glide.with(getApplicationContext())
                                    .as(byte[].class)
                                    .load(item.getImageUrl())
                                    .apply(options)
                                    .into(new ByteArrayTarget<byte[]>() {
                                        @Override
                                        public void onResourceReady(byte[] bitmap, Transition<? super byte[]> transition) {

                                            new saveImage().execute(bitmap);

                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });


                        }


                    });
                    mDiscreteScrollView.setAdapter(adapter);
                } else {
                    // Clearing and refilling the adapter's own list keeps the same adapter
                    // attached to the scroll view; notifyDataSetChanged then redraws every card.
                    adapter.getItems().clear();
                    adapter.getItems().addAll(favoriteItems);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception ex) {


                slowInternetConnection();
            }

        }, retry);

    }

    /**
     * Builds a new non-cancelable dialog on each call, so back and outside taps do nothing and
     * only the retry button closes it.
     */
    private void showDialog() {

        myDialogError = new Dialog(this);
        myDialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialogError.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogError.setContentView(R.layout.alert_dialog);
        myDialogError.setCancelable(false);
        ImageView icon_Dialog = myDialogError.findViewById(R.id.dialog_icon2);
        ImageView imgie = myDialogError.findViewById(R.id.imgie);
        TextView text_Dialog = myDialogError.findViewById(R.id.textdilogv2);
        text_Dialog.setText(getResources().getText(R.string.nointernent));
        imgie.setImageResource(R.mipmap.ie);
        icon_Dialog.setImageResource(R.mipmap.ie);
        TextView text_Dialog2 = myDialogError.findViewById(R.id.titledialog);
        text_Dialog2.setText("No Internet.exe");
        Button tryagainbtn = myDialogError.findViewById(R.id.tryagainbtn);

        // The two-argument Html.fromHtml exists from API 24 (N); older devices use the
        // single-argument form. Both underline the first letter of "Try Again".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tryagainbtn.setText(Html.fromHtml("<u>T</u>ry Again", Html.FROM_HTML_MODE_LEGACY));
        } else {
            tryagainbtn.setText(Html.fromHtml("<u>T</u>ry Again"));
        }

        // Skips showing a window for an activity that is already finishing, which would otherwise
        // fail with a window token error.
        if (!isFinishing()) {
            myDialogError.show();
        }
        // The field moves to the new dialog when showDialog runs again, so the button keeps its own.
        final Dialog shownDialog = myDialogError;
        tryagainbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Still offline: opens a fresh error dialog B, then the trailing dismiss closes
                // this dialog A, leaving exactly one on screen, and B's button captures B. Online:
                // closes A and refetches with retry true, which uses the alternate URL. The final
                // dismiss runs on both paths; dismissing an already closed dialog has no effect.
                if (!isNetworkConnected() && shownDialog.isShowing()) {

                    showDialog();
                    loading.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                    displaySwipeHandGuider();
                } else {

                    shownDialog.dismiss();
                    refreshContent(true);
                    loading.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.VISIBLE);
                }


                shownDialog.dismiss();
            }

        });

    }

    /**
     * Uses the same layout as showDialog with server text and icons. The dialog is a local
     * variable captured by the click listener, so each failure builds and owns its own dialog.
     */
    private void slowInternetConnection() {
        Dialog myDialogServer = new Dialog(this);
        myDialogServer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialogServer.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogServer.setContentView(R.layout.alert_dialog);
        myDialogServer.setCancelable(false);
        ImageView server = myDialogServer.findViewById(R.id.dialog_icon2);
        ImageView server2 = myDialogServer.findViewById(R.id.imgie);
        TextView text_Dialog = myDialogServer.findViewById(R.id.textdilogv2);
        text_Dialog.setText(getResources().getText(R.string.server));
        server2.setImageResource(R.mipmap.server);
        server.setImageResource(R.mipmap.server);
        TextView text_Dialog2 = myDialogServer.findViewById(R.id.titledialog);
        text_Dialog2.setText("Server Failure.exe");
        Button tryagainbtn = myDialogServer.findViewById(R.id.tryagainbtn);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tryagainbtn.setText(Html.fromHtml("<u>T</u>ry Again", Html.FROM_HTML_MODE_LEGACY));
        } else {
            tryagainbtn.setText(Html.fromHtml("<u>T</u>ry Again"));
        }
        if (!isFinishing()) {
            myDialogServer.show();
        }

        tryagainbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Offline at click time sends the user to the no-internet dialog instead;
                // otherwise it refetches with retry true. Either way this dialog is closed by the
                // final dismiss.
                if (!isNetworkConnected() && myDialogServer.isShowing()) {

                    showDialog();
                    loading.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                    displaySwipeHandGuider();
                } else {

                    myDialogServer.dismiss();
                    refreshContent(true);
                    loading.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.VISIBLE);
                }


                myDialogServer.dismiss();
            }

        });

    }

    /**
     * Wrapping the base context makes views inflated by this activity pass through ViewPump's
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Non-cancelable overlay that closes only when relativelayoutHand is tapped. Each call
     * overwrites the field, so onPause dismisses only the most recent guide.
     */
    public void displaySwipeHandGuider() {

        myDialogSwipeHandGuider = new Dialog(this);
        myDialogSwipeHandGuider.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialogSwipeHandGuider.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogSwipeHandGuider.setCancelable(false);
        myDialogSwipeHandGuider.setContentView(R.layout.swipehand);
        RelativeLayout rl = myDialogSwipeHandGuider.findViewById(R.id.relativelayoutHand);
        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                myDialogSwipeHandGuider.dismiss();
            }

        });
        if (!isFinishing()) {
            myDialogSwipeHandGuider.show();
        }
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network; a network that is
     * still connecting also counts as offline, because isConnected is false until the link is up.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();

    }

    /**
     * The loading views are bound before checkInternet because it and the dialogs it opens change
     * their visibility. The placeholder adapter gives the scroll view content until the real
     * adapter is attached in refreshContent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_wallpapers);

        loading = findViewById(R.id.loadingtext);
        loading.setText("Loading, Please Wait ...");
        pb = findViewById(R.id.loadingP);
        mDiscreteScrollView = findViewById(R.id.rc);


        layoutManager = new GridLayoutManager(this, 1);
        // Cards animate over 120 ms while snapping and scale around a pivot at the bottom centre.
        mDiscreteScrollView.setItemTransitionTimeMillis(120);
        mDiscreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                .c(1.0f)
                .d(0.8f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.BOTTOM)
                .build()
        );
        mDiscreteScrollView.setHasFixedSize(true);
        mDiscreteScrollView.setAdapter(new PlaceholderAdapter());
        checkInternet();


    }





    /**
     * Closes the progress and guide dialogs when the activity leaves the foreground; the two error
     * dialogs are left open.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (myDialogSave != null) {

            myDialogSave.dismiss();

        }

        if (myDialogAsGIF != null) {
            myDialogAsGIF.dismiss();
        }

        if (myDialogSwipeHandGuider != null) {
            myDialogSwipeHandGuider.dismiss();
        }
    }


    /**
     * Writes the bytes to GIF_Vaporwave/Livevapor<millis>.gif under the public Pictures directory.
     * It then asks the media scanner to index the file so it appears in galleries. It returns the
     * absolute path, or null when the folder cannot be created or the write fails.
     */
    public class saveImageAsGIF extends AsyncTask<byte[], Void, String> {

        /**
         * Views of the progress dialog, looked up in onPreExecute.
         */
        TextView text_Dialog;
        ImageView icon_Dialog, progressphoto;

        /**
         * Runs on the UI thread before the write. setCancelable(false) blocks outside taps, while
         * the key listener lets the back key cancel the dialog; the task itself keeps running and
         * still writes the file.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialogAsGIF = new Dialog(Live_wallpapers.this);
            myDialogAsGIF.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialogAsGIF.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialogAsGIF.setCancelable(false);
            myDialogAsGIF.setContentView(R.layout.dialog_progress);
            icon_Dialog = myDialogAsGIF.findViewById(R.id.dialog_icon);
            icon_Dialog.setImageResource(R.mipmap.set);
            text_Dialog = myDialogAsGIF.findViewById(R.id.textdialog);
            progressphoto = myDialogAsGIF.findViewById(R.id.progressImage);
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.a_4);
            // Glide animates the progress drawable inside the dialog.
            Glide.with(getApplicationContext()).d().load(R.drawable.progress).apply(options).into(progressphoto);
            text_Dialog = myDialogAsGIF.findViewById(R.id.textdialog);
            text_Dialog.setText("Downloading ...");
            if (!isFinishing()) {
                myDialogAsGIF.show();
            }
            myDialogAsGIF.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        dialogInterface.cancel();
                        return true;
                    } else
                        return false;
                }
            });
        }

        /**
         * Example: millis 123456 gives "Livevapor123456.gif" in the GIF_Vaporwave folder under the
         * public Pictures directory. Only the first array argument is written.
         */
        @Override
        protected String doInBackground(byte[]... urls) {
            String path;

            byte[] ba = urls[0];

            final String timeStamp = "Livevapor" + System.currentTimeMillis();

            final String Name = timeStamp + ".gif";
            File dir;

            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/GIF_Vaporwave/");

            // doSave is true when the folder already exists or mkdirs creates it; if creation
            // fails the method returns null without writing.
            boolean doSave;
            if (!dir.exists())
                doSave = dir.mkdirs();
            else {
                doSave = true;
            }

            if (doSave) {
                File file = new File(dir, Name);
                path = file.getAbsolutePath();

                BufferedOutputStream bos = null;
                // The finally block closes the stream when an exception stopped the write before
                // the close inside the try; a failed write returns null, so the scan below is
                // skipped.
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bos.write(ba);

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
                // The scan runs only after a successful write, so the gallery never indexes a
                // partial file.
                galleryAddPic(path);

                myDialogAsGIF.dismiss();
            } else {
                path = null;
            }

            return path;
        }


        /**
         * The toast appears only for a non-null path, and the dialog is dismissed either way, so a
         * failed save also closes the progress dialog.
         */
        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

            if (path != null) {
                Toast.makeText(getApplicationContext(), "GIF SAVED", Toast.LENGTH_SHORT).show();
            }
            myDialogAsGIF.dismiss();


        }
    }


    /**
     * Writes the bytes like saveImageAsGIF, with three differences: the name is vapor<millis>.gif,
     * the folder is built from the external storage root, and no media scan runs. The result is
     * then routed by isSetAswallpaper.
     */
    public class saveImage extends AsyncTask<byte[], Void, String> {
        TextView text_Dialog;
        ImageView icon_Dialog, progressphoto;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialogSave = new Dialog(Live_wallpapers.this);
            myDialogSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialogSave.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialogSave.setCancelable(false);
            myDialogSave.setContentView(R.layout.dialog_progress);
            icon_Dialog = myDialogSave.findViewById(R.id.dialog_icon);
            icon_Dialog.setImageResource(R.mipmap.set);
            text_Dialog = myDialogSave.findViewById(R.id.textdialog);
            progressphoto = myDialogSave.findViewById(R.id.progressImage);
            BaseRequestOptions<RequestOptions> options = new RequestOptions();

            options.diskCacheStrategy(DiskCacheStrategy.a_4);
            Glide.with(getApplicationContext()).d().load(R.drawable.progress).apply(options).into(progressphoto);
            text_Dialog = myDialogSave.findViewById(R.id.textdialog);
            text_Dialog.setText("Downloading ...");
            if (!isFinishing()) {
                myDialogSave.show();
            }
            myDialogSave.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        dialogInterface.cancel();
                        return true;
                    } else
                        return false;
                }
            });
        }

        @Override
        protected String doInBackground(byte[]... urls) {
            String path;

            byte[] ba = urls[0];

            final String timeStamp = "vapor" + System.currentTimeMillis();


            final String Name = timeStamp + ".gif";
            File dir;

            // Builds <external storage root>/Pictures/GIF_Vaporwave/ by string concatenation
            // instead of asking for the public Pictures directory.
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            sb.append("/Pictures/GIF_Vaporwave/");
            dir = new File(sb.toString());

            boolean doSave;
            if (!dir.exists())
                doSave = dir.mkdirs();
            else {
                doSave = true;
            }

            // doSave follows the same rule as in saveImageAsGIF: an existing folder or a
            // successful mkdirs; otherwise the path is null.
            if (doSave) {
                File file = new File(dir, Name);
                path = file.getAbsolutePath();

                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bos.write(ba);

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


                myDialogSave.dismiss();

            } else {
                path = null;
            }

            return path;
        }


        @Override
        protected void onPostExecute(final String path) {
            super.onPostExecute(path);

            myDialogSave.dismiss();

            if (isSetAswallpaper) {
                // A null path means the folder could not be created or the write failed, so no
                // wallpaper is set.
                if (path != null) {
                    // SetWallpaperTask receives the activity and a file Uri for the written GIF.
                    new SetWallpaperTask(that, 1.0f).execute(Uri.fromFile(new File(path)));
                }
            } else if (path != null) {
                SharedPreferences.Editor editor = getApplicationContext()
                        .getSharedPreferences("prefs", MODE_PRIVATE).edit();
                editor.putString("path", "file://" + path);
                editor.apply();

                // The preference is written with apply before the activity starts, so the stored
                // path is already in memory when Settings opens.
                Intent intent = new Intent(Live_wallpapers.this, Settings.class);

                startActivity(intent);
            }


        }
    }

}
