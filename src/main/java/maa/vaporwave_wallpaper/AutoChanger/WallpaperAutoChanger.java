/*
 * Lists downloaded wallpapers from the public Pictures/vaporwave_wallpapers folder in a horizontal
 * list and offers two buttons, each of which shows an ad through AdHelper and then carries on
 * whether the ad closed or failed. The set button opens the system live-wallpaper preview for the
 * WallpaperSlideshow service with request code 553. When that screen returns RESULT_OK,
 * onActivityResult passes StorageHelper's source and target to WallpaperSetter.apply. The settings
 * button opens SettingsActivity. The wallpapers field is filled by loadWallpapers and read by the
 * adapter and by the count checks in onCreate and onResume, which hide the list and buttons when
 * fewer than two files were found.
 */
package maa.vaporwave_wallpaper.AutoChanger;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Services.WallpaperSlideshow;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.StorageHelper;
import maa.vaporwave_wallpaper.Utils.Wallpaper;
import maa.vaporwave_wallpaper.Utils.WallpaperAdapter;
import maa.vaporwave_wallpaper.Utils.WallpaperSetter;

public class WallpaperAutoChanger extends AppCompatActivity {
    WallpaperAdapter wallpaperAdapter;
    /**
     * loadWallpapers assigns this field and also returns it, and onCreate hands that return value
     * to the adapter.
     */
    ArrayList<Wallpaper> wallpapers;
    LinearLayout buttonLayout;
    private RecyclerView recyclerView;
    private TextView stateText;
    private Button setWallpaperButton;
    private Button configureButton;
    /**
     * Created in onCreate before the click listeners are set, so both ad-then-action handlers can
     * use it.
     */
    AdHelper adHelper;

    // The method to load the downloaded wallpapers
    private ArrayList<Wallpaper> loadWallpapers() {

        // Replaces the list on each call rather than appending, so a second call cannot add
        // duplicates.
        wallpapers = new ArrayList<>();
        // Same folder that SettingsActivity stores as the default folder preference.
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES+"/vaporwave_wallpapers");
        if (directory.exists()) {
            // listFiles returns null when the path is not a readable directory, so the null check
            // avoids iterating nothing.
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    Wallpaper item = new Wallpaper();
                    // Only names containing "vapor" are kept: "vapor_12.png" is listed,
                    // "cover.jpg" is skipped. A Wallpaper object is built for every file but is
                    // only added when the name matches.
                    if ((f.getName()).contains("vapor")) {
                        item.setName(f.getName());
                        item.setUri(Uri.fromFile(f));
                        this.wallpapers.add(item);
                    }
                }
            }
        }
        return wallpapers;
    }

    /**
     * Both callbacks run the same steps, so the picker opens whether the ad was closed or failed
     * to load.
     */
    private void showAdThenSetWallpaper(View v) {
        // On s'assure que le code soit exécuté après que la pub ait été fermé (ou qu'il y ai eut une erreur de chargement)
        adHelper.showAd(new AdHelper.AdListener() {
            @Override
            public void onAdClosed() {
                // With the component extra, this action opens the preview of the
                // WallpaperSlideshow service directly instead of the general live-wallpaper list.
                Intent chooser = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                chooser.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(getApplicationContext(), WallpaperSlideshow.class));
                try {
                    // 553 is the code onActivityResult checks. The catch covers devices with no
                    // activity for this action; it shows a toast instead of crashing.
                    startActivityForResult(chooser, 553);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Sorry your device does not support GIFs as Liva Wallpaper", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdFailed() {
                Intent chooser = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                chooser.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(getApplicationContext(), WallpaperSlideshow.class));
                try {
                    startActivityForResult(chooser, 553);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Sorry your device does not support GIFs as Liva Wallpaper", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Either callback opens SettingsActivity, so a failed ad does not block access to settings.
     */
    private void showAdThenOpenSettings(View v) {
        // On s'assure que le code soit exécuté après que la pub ait été fermé (ou qu'il y ai eut une erreur de chargement)
        adHelper.showAd(new AdHelper.AdListener() {
            @Override
            public void onAdClosed() {
                Intent intentSetting = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intentSetting);
            }
            @Override
            public void onAdFailed() {
                Intent intentSetting = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intentSetting);
            }
        });
    }

    // Wraps the base context before attaching it
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // On regarde si le set as wallpaper a fonctionné
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the live-wallpaper request goes on; a cancelled preview or
        // any other request code does nothing.
        if (requestCode == 553 && resultCode == Activity.RESULT_OK) {
            try {
                // If apply throws, the exception is only logged and the "Done !" toast is skipped,
                // because the toast follows apply inside the try.
                WallpaperSetter.apply(StorageHelper.getSource(getApplicationContext()),
                StorageHelper.getTarget(getApplicationContext(), false));
                Toast.makeText(getApplicationContext(), "Done !", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_auto_changer);

        // loadWallpapers must run here, before the size checks below, because it is what assigns
        // the wallpapers field.
        wallpaperAdapter = new WallpaperAdapter(getApplicationContext(), loadWallpapers());

        recyclerView = findViewById(R.id.rc);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(wallpaperAdapter);

        stateText = findViewById(R.id.state);
        adHelper = new AdHelper(this);

        buttonLayout = findViewById(R.id.LinearLayout02);
        setWallpaperButton = findViewById(R.id.set_wallpaper);
        configureButton = findViewById(R.id.configure);

        // With zero files or exactly one, the message is shown and the button layout, set button
        // and list are hidden; two or more leave the layout's defaults. configureButton's own
        // visibility is not changed here, unlike in onResume.
        if (wallpapers.size() == 0) {
            stateText.setText("You need to download some wallpapers first");
            stateText.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            setWallpaperButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        else if (wallpapers.size() < 2) {
            buttonLayout.setVisibility(View.GONE);
            stateText.setText("You need to download more than 1 wallpaper");
            stateText.setVisibility(View.VISIBLE);
            setWallpaperButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        // The two-argument fromHtml exists only from API 24 (N), so older devices use the
        // one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setWallpaperButton.setText(Html.fromHtml("Set <u>W</u>allpaper", Html.FROM_HTML_MODE_LEGACY));
            configureButton.setText(Html.fromHtml("<u>S</u>ettings", Html.FROM_HTML_MODE_LEGACY));
        } else {
            setWallpaperButton.setText(Html.fromHtml("Set <u>W</u>allpapers"));
            configureButton.setText(Html.fromHtml("<u>S</u>ettings"));
        }
        setWallpaperButton.setOnClickListener(view -> showAdThenSetWallpaper(view));
        configureButton.setOnClickListener(view -> showAdThenOpenSettings(view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notifies the adapter about the list it already holds; loadWallpapers is not called here,
        // so the checks below see the count found in onCreate.
        wallpaperAdapter.notifyDataSetChanged();
        // Same 0 and 1 cases as in onCreate, but here configureButton is hidden as well.
        if (wallpapers.size() == 0) {
            stateText.setText("You need to download some wallpapers first");
            stateText.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            setWallpaperButton.setVisibility(View.GONE);
            configureButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        else if (wallpapers.size() < 2) {
            buttonLayout.setVisibility(View.GONE);
            stateText.setText("You need to download more than 1 wallpaper");
            stateText.setVisibility(View.VISIBLE);
            setWallpaperButton.setVisibility(View.GONE);
            configureButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
