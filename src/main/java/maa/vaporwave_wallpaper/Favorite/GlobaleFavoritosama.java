/*
 * Shows the favourites screen, where three buttons switch the single container R.id.frame between
 * FavFragment, FavFragmentGif and FavFragmentRingtones. The screen opens on the wallpaper one. The
 * selected button gets the buttonclickbale background and the other two get borderforbtn. A banner
 * is shown through AdHelper only under the condition checked in onCreate. The AdView is paused,
 * resumed and destroyed along with the activity.
 */
package maa.vaporwave_wallpaper.Favorite;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.f_2;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.WallpaperSetter;

public class GlobaleFavoritosama extends AppCompatActivity {
    /**
     * These three buttons act as one selector, and the show methods keep their backgrounds in step
     * with the fragment in R.id.frame.
     */
    Button Wallpapers;
    Button gifsButton;
    Button Ringtones;
    /**
     * onPause, onResume and onDestroy check this for null before touching it.
     */
    private AdView mAdView;


    private LinearLayout bannerContainer;
    /**
     * Created in onCreate and destroyed in onDestroy without a null check, so onDestroy relies on
     * onCreate having run.
     */
    private AdHelper admobHelper;

    @Override
    protected void attachBaseContext(Context baseContext) {
        // The base context goes through ViewPumpContextWrapper.wrap before the activity reads any
        // resources; ActivityFilters does the same.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(baseContext));
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_globale_favoritosama);

        Wallpapers = findViewById(R.id.wallpapers);
        gifsButton = findViewById(R.id.gifs);
        Ringtones = findViewById(R.id.ringtones);
        mAdView = findViewById(R.id.adView);
        bannerContainer = findViewById(R.id.banner_container);
        admobHelper = new AdHelper(this);
        TextView bannerPlaceholder = findViewById(R.id.bannerPlaceHolder);
        // The banner is requested when f_2.b() is true or WallpaperSetter.isAllowed returns false;
        // otherwise the ad views stay as inflated.
        if (f_2.b() || !WallpaperSetter.isAllowed(GlobaleFavoritosama.this))
            admobHelper.showBanner(mAdView, bannerPlaceholder, bannerContainer);

        // The two-argument Html.fromHtml exists from API 24 (N), so older devices use the
        // one-argument form. Both underline the W, the G and the i in Ringtones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Wallpapers.setText(Html.fromHtml("<u>W</u>allpapers", Html.FROM_HTML_MODE_LEGACY));
            gifsButton.setText(Html.fromHtml("<u>G</u>IFs", Html.FROM_HTML_MODE_LEGACY));
            Ringtones.setText(Html.fromHtml("R<u>i</u>ngtones", Html.FROM_HTML_MODE_LEGACY));
        } else {
            Wallpapers.setText(Html.fromHtml("<u>W</u>allpapers"));
            gifsButton.setText(Html.fromHtml("<u>G</u>IFs"));
            Ringtones.setText(Html.fromHtml("R<u>i</u>ngtones"));
        }
        // The opening state matches showWallpapers, with the wallpaper button highlighted and a
        // new FavFragment put into R.id.frame under the tag "FragmentWallpapers".
        Wallpapers.setBackgroundResource(R.drawable.buttonclickbale);
        FavFragment simpleFragment = new FavFragment();
        FragmentTransaction transaction = getSupportFragmentManager().i();
        transaction.p(R.id.frame, simpleFragment, "FragmentWallpapers");
        transaction.g();

        // The handlers ignore their View argument; each one only switches the content and the
        // button backgrounds.
        Wallpapers.setOnClickListener(this::showWallpapers);
        gifsButton.setOnClickListener(this::showGifs);
        Ringtones.setOnClickListener(this::showRingtones);
    }

    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        admobHelper.destroy();
        super.onDestroy();
    }

    public void onPause() {
        if (mAdView != null) {
            // The ad is paused before super.onPause and resumed after super.onResume, mirroring
            // each other.
            mAdView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    /**
     * Each show method highlights its own button, builds a transaction that puts a new instance of
     * its fragment into R.id.frame under its own tag, then resets the other two buttons. A click
     * therefore always creates a fresh fragment, even when that section is already showing.
     */
    private void showWallpapers(View v) {
        Wallpapers.setBackgroundResource(R.drawable.buttonclickbale);
        FavFragment simpleFragment = new FavFragment();
        FragmentTransaction transaction = getSupportFragmentManager().i();
        transaction.p(R.id.frame, simpleFragment, "FragmentWallpapers");
        transaction.g();
        gifsButton.setBackgroundResource(R.drawable.borderforbtn);
        Ringtones.setBackgroundResource(R.drawable.borderforbtn);

    }
    /**
     * Same steps as showWallpapers for FavFragmentGif, with the tag "FragmentGif".
     */
    private void showGifs(View v) {
        gifsButton.setBackgroundResource(R.drawable.buttonclickbale);
        FavFragmentGif simpleFragment = new FavFragmentGif();
        FragmentTransaction transaction = getSupportFragmentManager().i();
        transaction.p(R.id.frame, simpleFragment, "FragmentGif");
        transaction.g();
        Wallpapers.setBackgroundResource(R.drawable.borderforbtn);
        Ringtones.setBackgroundResource(R.drawable.borderforbtn);

    }
    /**
     * Same steps for FavFragmentRingtones, with the tag "FragmentRingtones".
     */
    private void showRingtones(View v) {
        Ringtones.setBackgroundResource(R.drawable.buttonclickbale);
        FavFragmentRingtones simpleFragment = new FavFragmentRingtones();
        FragmentTransaction transaction = getSupportFragmentManager().i();
        transaction.p(R.id.frame, simpleFragment, "FragmentRingtones");
        transaction.g();
        gifsButton.setBackgroundResource(R.drawable.borderforbtn);
        Wallpapers.setBackgroundResource(R.drawable.borderforbtn);
    }
}
