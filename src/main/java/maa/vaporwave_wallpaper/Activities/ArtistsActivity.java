/*
 * Shows a swipeable carousel of artists fetched as JSON over Volley, opening one artist's page
 * when an item is tapped. onCreate sets up the scroll view with a placeholder adapter and calls
 * checkInternet. checkInternet either shows a no-network dialog or starts refreshContent(false),
 * which fetches URL_DATA; the retry buttons call refreshContent(true), which fetches
 * ApiUrls.getArtistsUrl() instead. Results arrive through an ArtistsCallback: onSuccess hides the
 * loading views and builds or refills the adapter, while request errors and JSON that does not
 * parse open the server failure dialog. Tapping an artist starts ArtistsPage with that artist's
 * json_url and name.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.ApiUrls;
import maa.vaporwave_wallpaper.Utils.ApiConfig;
import maa.vaporwave_wallpaper.Utils.ArtistClickListener;
import maa.vaporwave_wallpaper.Utils.ArtistItem;
import maa.vaporwave_wallpaper.Utils.ArtistsCallback;
import maa.vaporwave_wallpaper.Adapters.ArtistsAdapter;
import maa.vaporwave_wallpaper.Adapters.PlaceholderAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistsActivity extends AppCompatActivity
{

    SharedPreferences.Editor editor;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Null until the first successful fetch; refreshContent uses this to choose between building
     * the adapter and refilling the existing one.
     */
    private ArtistsAdapter adapter;
    private DiscreteScrollView mDiscreteScrollView;
    /**
     * Swipe hint image: hidden at start, shown after the first non-empty list, and hidden again on
     * any scroll state change.
     */
    ImageView handosenpai;
    SharedPreferences pref;
    List<ArtistItem> post_artists;
    ProgressBar progressBar;


    private TextView loading;
    /**
     * Read once when the activity is constructed, and used only by fetches where fromApi is false.
     */
    String URL_DATA = ApiConfig.getDataUrl();

    /**
     * When offline it shows the no-network dialog and hides the loading views; otherwise it starts
     * the first fetch and shows them. It must run after loading and progressBar are assigned,
     * because both branches use them.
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

        // The response is delivered later on the main thread, so it cannot hide the loading views
        // before the next two lines make them visible.
        refreshContent(false);
        this.loading.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * fromApi picks the endpoint: true requests ApiUrls.getArtistsUrl() and passes the body to
     * parseArtists, and false requests URL_DATA and parses it inline the same way. Network errors
     * in either path go to callback.onError.
     */
    private void fetchRemoteData(final ArtistsCallback callback, Boolean fromApi)
    {
        if (fromApi)
        {
            StringRequest jsonRequest = new StringRequest(Request.Method.GET, ApiUrls.getArtistsUrl(), response -> parseArtists(callback, response), callback::onError);
            Volley.newRequestQueue(getApplicationContext()).add(jsonRequest);
            return;
        }

        StringRequest jsonRequest = new StringRequest(Request.Method.GET, this.URL_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<ArtistItem> artists = new ArrayList<>();
                try {
                    // Expects a top-level object whose bgs array holds one object per artist. A
                    // missing bgs key or a non-object entry throws JSONException, which shows the
                    // server failure dialog and skips the callback.
                    JSONArray arr = new JSONObject(response)
                            .getJSONArray("bgs");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject arts = arr.getJSONObject(i);
                        // optString returns an empty string for an absent key, so an entry without
                        // facebook still yields an ArtistItem with that field empty.
                        artists.add(new ArtistItem(arts.optString("json_url"),
                                arts.optString("name"),
                                arts.optString("cover"),
                                arts.optString("facebook"),
                                arts.optString("instagram"),
                                arts.optString("profile"),
                                arts.optString("site")));
                    }

                    if (callback != null) {
                        callback.onSuccess(artists);
                    }
                } catch (JSONException e2) {
                    slowInternetConnection();
                }
            }
        }, callback::onError);
        Volley.newRequestQueue(getApplicationContext()).add(jsonRequest);
    }

    /**
     * Same parsing as the inline listener in fetchRemoteData: it builds one ArtistItem per bgs
     * entry in array order and passes the whole list to callback.onSuccess.
     */
    private void parseArtists(ArtistsCallback callback, String response)
    {
        List<ArtistItem> artists = new ArrayList<>();

        try
        {
            JSONArray jsonArray = new JSONObject(response).getJSONArray("bgs");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                artists.add(new ArtistItem(jsonObject.optString("json_url"), jsonObject.optString("name"), jsonObject.optString("cover"), jsonObject.optString("facebook"), jsonObject.optString("instagram"), jsonObject.optString("profile"), jsonObject.optString("site")));
            }

            // A null callback discards the parsed list.
            if (callback != null)
            {
                callback.onSuccess(artists);
            }
        }
        catch (JSONException e)
        {
            slowInternetConnection();
        }
    }

    private void refreshContent(Boolean fromApi)
    {
        fetchRemoteData(new ArtistsCallback()
        {
            @Override
            public void onError(Exception e)
            {
                slowInternetConnection();
            }

            @Override
            public void onSuccess(List<ArtistItem> artists)
            {
                loading.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                // On the first result, the placeholder adapter is replaced with a real one. Later
                // results, from a retry, reuse it.
                if (adapter == null)
                {
                    adapter = new ArtistsAdapter(artists, ArtistsActivity.this, new ArtistClickListener()
                    {
                        @Override
                        public void onClick(View view, ArtistItem item)
                        {
                            // ArtistsPage fetches json_url and shows name as its title.
                            Intent intent = new Intent(ArtistsActivity.this, ArtistsPage.class);
                            intent.putExtra("json_url", item.getJsonUrl());
                            intent.putExtra("name", item.getName());
                            startActivity(intent);
                        }
                    });

                    mDiscreteScrollView.setAdapter(adapter);

                    // The hint appears only if at least one artist arrived; with an empty bgs
                    // array it stays hidden.
                    if (adapter.getItemCount() != 0)
                    {
                        handosenpai.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Clears and refills the list returned by getItems, then notifies, so the
                    // adapter attached to the scroll view stays the same object.
                    adapter.getItems().clear();
                    adapter.getItems().addAll(artists);

                    adapter.notifyDataSetChanged();
                }
            }
        }, fromApi);
    }

    /**
     * A new dialog is built on each call. Because it is not cancelable, back presses and outside
     * taps leave it open and only its button closes it.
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
        // The flags overload of Html.fromHtml exists from API 24; older devices use the
        // single-argument form. Both underline the first letter of the label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            btn.setText(Html.fromHtml("<u>T</u>ry Again", Html.FROM_HTML_MODE_LEGACY));
        } else {
            btn.setText(Html.fromHtml("<u>T</u>ry Again"));
        }

        // Showing is skipped while the activity is finishing.
        if (!isFinishing())
            myDialog.show();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While still offline, this opens another no-network dialog and keeps the loading
                // views hidden. Otherwise it retries with fromApi true, so retries use the artists
                // URL. The dismiss after the branches closes this dialog in both cases.
                if (!isNetworkConnected() && myDialog.isShowing()) {
                    showDialog();
                    loading.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    myDialog.dismiss();
                    refreshContent(true);
                    loading.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                myDialog.dismiss();
            }

        });


    }

    /**
     * Same layout and button logic as showDialog, with the server image and text. It is reached
     * from request errors and from responses that do not parse.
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
                    refreshContent(true);
                    loading.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                myDialogServer.dismiss();
            }

        });


    }

    /**
     * Wraps the base context with ViewPump so that views inflated by this activity pass through
     * its interceptors.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }


    /**
     * Returns false when the connectivity service is unavailable or no network is active, and true
     * only when the active network reports connected.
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
        setContentView(R.layout.activity_artists);

        this.post_artists = new ArrayList<>();

        this.mDiscreteScrollView = findViewById(R.id.rc);

        this.layoutManager = new GridLayoutManager(this, 1);

        // Items settle 120 ms after a swipe.
        this.mDiscreteScrollView.setItemTransitionTimeMillis(120);
        ScaleTransformer.Builder scaler = new ScaleTransformer.Builder();
        scaler.c(1.0f);
        scaler.d(0.8f);
        // Items scale around their bottom-center point.
        scaler.setPivotX(Pivot.X.CENTER);
        scaler.setPivotY(Pivot.Y.BOTTOM);
        this.mDiscreteScrollView.setItemTransformer(scaler.build());

        this.mDiscreteScrollView.setHasFixedSize(true);

        // Placeholder content stays until the first successful fetch swaps in ArtistsAdapter.
        PlaceholderAdapter placeholderAdapter = new PlaceholderAdapter();
        mDiscreteScrollView.setAdapter(placeholderAdapter);

        this.loading =  findViewById(R.id.loadingtext);
        this.loading.setText("Loading, Please Wait ...");

        this.progressBar =  findViewById(R.id.loadingP);
        this.progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        // Runs after loading and progressBar are found. handosenpai is assigned below, but the
        // fetch result is delivered on the main thread after onCreate returns, so onSuccess can
        // already use it.
        checkInternet();

        // Writes false to key_name_swipe in MyPrefswipe each time the activity is created; apply
        // saves it in the background.
        pref = getApplicationContext().getSharedPreferences("MyPrefswipe", MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean("key_name_swipe", false);
        editor.apply();

        handosenpai = findViewById(R.id.handswipe);
        // The hint stays hidden until refreshContent's first non-empty result.
        handosenpai.setVisibility(View.GONE);
        com.bumptech.glide.Glide.with(getApplicationContext()).d().E0(R.drawable.swipe).into(handosenpai);


        // Nothing in this activity shows the hint again after the first load, so the first scroll
        // hides it for good.
        this.mDiscreteScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                handosenpai.setVisibility(View.GONE);
            }
        });


    }
}
