/*
 * Shows one artist's images in a grid and opens a tapped image in Pop with the category Artist.
 * onCreate reads the json_url and name extras, sizes the grid from a saved span count, and calls
 * checkInternet, which either shows the no-network dialog or starts refreshContent. refreshContent
 * fetches URL_DATA with Volley, parseArtists turns each bgs entry into a FavoriteItem, and
 * onSuccess builds or refills FavImageAdapter. Request and parse failures open the server failure
 * dialog, whose button retries. A banner ad is loaded conditionally and follows the activity's
 * pause, resume and destroy.
 */
package maa.vaporwave_wallpaper.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.f_2;
import com.google.android.gms.ads.AdView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.FavoriteItem;
import maa.vaporwave_wallpaper.Utils.PostsCallback;
import maa.vaporwave_wallpaper.Utils.WallpaperSetter;
import maa.vaporwave_wallpaper.Adapters.FavImageAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistsPage extends AppCompatActivity {

    /**
     * Null until the first successful fetch; later results refill it instead of replacing it.
     */
    private FavImageAdapter adapter;
    private AdView mAdView;
    private AdHelper admobHelper;
    private LinearLayout bannerContainer;
    RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    List<FavoriteItem> posts;
    ProgressBar progressBar;
    /**
     * Set from the json_url extra in onCreate; it stays null when the intent carries no extras.
     */
    String URL_DATA;
    private TextView loading;

    /**
     * Needs loading and progressBar assigned first. When offline it shows the dialog and hides the
     * loading views; otherwise it starts the fetch and shows them, and the response cannot hide
     * them before this method returns.
     */
    private boolean checkInternet()
    {
        if (!isNetworkConnected())
        {
            if (!isFinishing())
            {
                this.showDialog();
            }
            this.loading.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            return false;
        }

        refreshContent();
        this.loading.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * There is a single endpoint here: the body goes to parseArtists and network errors go to
     * callback.onError.
     */
    private void fetchRemoteData(final PostsCallback callback)
    {
        StringRequest jsonRequest = new StringRequest(Request.Method.GET, URL_DATA, response -> parseArtists(callback, response), callback::onError);
        Volley.newRequestQueue(getApplicationContext()).add(jsonRequest);
    }

    /**
     * Reads SPANCOUNTKEY from the preferenceSpanCount file; with nothing saved, the grid gets 3
     * columns.
     */
    public static Integer getPreferenceSpanCount(Context context) {
        SharedPreferences prefs =
                context.getSharedPreferences("preferenceSpanCount", Context.MODE_PRIVATE);

        return prefs.getInt("SPANCOUNTKEY", 3);// 3 is the default value.
    }

    /**
     * Each bgs entry becomes a FavoriteItem built from its img and name keys, with absent keys
     * read as empty strings. Any JSONException shows the server failure dialog, and the callback
     * is not called.
     */
    private void parseArtists(PostsCallback callback, String response) {
        List<FavoriteItem> artists = new ArrayList<>();
        try {
            JSONArray arr = new JSONObject(response).getJSONArray("bgs");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject arts = arr.getJSONObject(i);
                artists.add(new FavoriteItem(arts.optString("img"),
                        arts.optString("name")));
            }

            if (callback != null) {
                callback.onSuccess(artists);
            }
        } catch (JSONException e2) {
            slowInternetConnection();
        }
    }


    private void refreshContent()
    {
        fetchRemoteData(new PostsCallback()
        {
            // Opens Pop for one image. An empty name is replaced by Unknown.png, so an entry
            // without a name key still passes a file name.
            private void openPop(View view, FavoriteItem item) {
                Intent i = new Intent(ArtistsPage.this, Pop.class);
                i.putExtra("img", item.getImg());
                i.putExtra("cat", "Artist");
                if (item.getName().isEmpty())
                    i.putExtra("name", "Unknown.png");
                else
                    i.putExtra("name", item.getName());
                startActivity(i);
            }

            @Override
            public void onError(Exception e)
            {
                slowInternetConnection();
            }

            @Override
            public void onSuccess(List<FavoriteItem> artists)
            {
                loading.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                // The first result attaches the adapter. A retry clears and refills the list
                // returned by getItems and notifies, keeping the same adapter.
                if (adapter == null)
                {
                    // The adapter receives the application context, and every tap is routed to
                    // openPop.
                    adapter = new FavImageAdapter(artists, getApplicationContext(), (view, item) -> openPop(view, item));

                    recyclerView.setAdapter(adapter);
                }
                else
                {
                    adapter.getItems().clear();
                    adapter.getItems().addAll(artists);

                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Not cancelable, so only the button closes it. Retrying while still offline opens another
     * no-network dialog; otherwise it fetches again. The dismiss after the branches closes this
     * dialog either way.
     */
    private void showDialog()
    {
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setContentView(R.layout.alert_dialog);
        myDialog.setCancelable(false);


        ImageView tro = myDialog.findViewById(R.id.dialog_icon2);
        ImageView headie = myDialog.findViewById(R.id.imgie);
        TextView dev = myDialog.findViewById(R.id.textdilogv2);
        dev.setText(getResources().getText(R.string.nointernent));
        headie.setImageResource(R.mipmap.ie);
        tro.setImageResource(R.mipmap.ie);
        TextView tit = myDialog.findViewById(R.id.titledialog);
        tit.setText("No Internet.exe");

        final Button btn = myDialog.findViewById(R.id.tryagainbtn);
        // The flags overload needs API 24. Both branches underline the first letter of the label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            btn.setText(Html.fromHtml("<u>T</u>ry Again", Html.FROM_HTML_MODE_LEGACY));
        } else {
            btn.setText(Html.fromHtml("<u>T</u>ry Again"));
        }

        if (!isFinishing())
            myDialog.show();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkConnected() && myDialog.isShowing()) {
                    showDialog();
                    loading.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    myDialog.dismiss();
                    refreshContent();
                    loading.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                myDialog.dismiss();
            }

        });


    }

    /**
     * Same as showDialog but with the server image and text. It is reached from request errors and
     * unparseable responses, and its retry also falls back to the no-network dialog when the
     * device is offline.
     */
    private void slowInternetConnection()
    {
        final Dialog myDialogServer = new Dialog(this);
        myDialogServer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialogServer.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialogServer.setContentView(R.layout.alert_dialog);
        myDialogServer.setCancelable(false);


        ImageView tro = myDialogServer.findViewById(R.id.dialog_icon2);
        ImageView headie = myDialogServer.findViewById(R.id.imgie);
        TextView dev = myDialogServer.findViewById(R.id.textdilogv2);
        dev.setText(getResources().getText(R.string.server));
        headie.setImageResource(R.mipmap.server);
        tro.setImageResource(R.mipmap.server);
        TextView tit = myDialogServer.findViewById(R.id.titledialog);
        tit.setText("Server Failure.exe");

        final Button btn = myDialogServer.findViewById(R.id.tryagainbtn);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            btn.setText(Html.fromHtml("<u>T</u>ry Again", Html.FROM_HTML_MODE_LEGACY));
        } else {
            btn.setText(Html.fromHtml("<u>T</u>ry Again"));
        }
        if (!isFinishing())
            myDialogServer.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkConnected() && myDialogServer.isShowing()) {
                    showDialog();
                    loading.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    myDialogServer.dismiss();
                    refreshContent();
                    loading.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                myDialogServer.dismiss();
            }

        });


    }

    /**
     * Wraps the base context with ViewPump so inflation in this activity goes through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }


    /**
     * Returns false when the connectivity service is missing or no network is active, and true
     * only if the active network is connected.
     */
    public boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
        {
            return false;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artists_page);

        Bundle extras = getIntent().getExtras();

        TextView dev = findViewById(R.id.dev);
        if (extras != null)
        {
            // Both extras are put by the artist list's click handler. Without extras, URL_DATA
            // stays null and the title is left as the layout set it.
            this.URL_DATA = extras.getString("json_url");
            dev.setText(extras.getString("name") + "");
        }

        this.posts = new ArrayList<>();

        this.recyclerView = findViewById(R.id.rc);
        // The column count comes from the saved preference, 3 by default.
        this.layoutManager = new GridLayoutManager(this, getPreferenceSpanCount(getApplicationContext()));

        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);

        this.loading =  findViewById(R.id.loadingtext);
        this.loading.setText("Loading, Please Wait ...");

        this.progressBar =  findViewById(R.id.loadingP);
        this.progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        // Placed after loading and progressBar are found, since checkInternet uses both; the fetch
        // starts before the ad views are set up.
        checkInternet();

        // Load ads into Banner Ads
        mAdView = findViewById(R.id.adView);
        bannerContainer = findViewById(R.id.banner_container);
        admobHelper = new AdHelper(this);
        TextView bannerPlaceHolder = findViewById(R.id.bannerPlaceHolder);

        // The banner loads when f_2.b() returns true or WallpaperSetter.isAvailable returns false;
        // otherwise the ad view stays unloaded.
        if (f_2.b() || !WallpaperSetter.isAvailable(this))
        {
            this.admobHelper.loadBanner(this.mAdView, bannerPlaceHolder, this.bannerContainer);
        }

    }

    /**
     * Destroys the ad view and releases the helper before the activity itself is torn down;
     * admobHelper is always set by onCreate.
     */
    @Override
    public void onDestroy()
    {
        if (this.mAdView != null)
        {
            this.mAdView.destroy();
        }
        this.admobHelper.release();
        super.onDestroy();
    }

    /**
     * Pauses the ad before the activity pauses, and onResume resumes it after the activity
     * resumes, mirroring the order.
     */
    @Override
    public void onPause()
    {
        if (this.mAdView != null)
        {
            this.mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (this.mAdView != null)
        {
            this.mAdView.resume();
        }
    }
}
