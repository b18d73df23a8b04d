/*
 * Settings screen for the radio station, wallpaper shuffle and several links. onCreate inflates
 * the layout and checks each required view, throwing a NullPointerException that names the first
 * missing one; unlike the other screens here, it calls super.onCreate only after all views are
 * found. It then reads the stored radio index and shuffle flag through SPUtils, fills the station
 * spinner from RadioStations.labels, draws the shuffle box, wires the buttons to listener classes
 * told apart by an int and shows the app version.
 */
package maa.vaporwave_wallpaper.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import app.common.ActivityUtils;

import bindings.SettingsViews;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.jaredrummler.materialspinner.MaterialSpinner;

import app.input.ActionDispatcher;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.viewer.RelaunchClickListener;
import app.viewer.SettingsClickListener;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

import radioplayer.RadioStations;

import adsutils.AdsChecker;

public class SettingsActivity extends AppCompatActivity {

    public SettingsViews views;
    public static final int REQUEST_NONE = 0;

    // Radio stations
    public int radioStationIndex = 0;
    /**
     * Starts at the first station entry, matching the initial index of 0.
     */
    public String radioStationName = RadioStations.entries[0];

    // Shuffle wallpaper
    public boolean shuffleEnabled = false;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActivityUtils.beforeCreate(this);
        // Inflation and the view checks run before super.onCreate, so a missing view throws before
        // the superclass has been created.
        View root = getLayoutInflater().inflate(R.layout.activity_settings, null, false);

        // Look up the required views; the first missing one is reported
        int missingId;
        lookup:
        {
            missingId = R.id.about;
            if (ViewBindings.findChildViewById(root, R.id.about) == null) {
                break lookup;
            }
            missingId = R.id.appVersion;
            TextView appVersion = ViewBindings.findChildViewById(root, R.id.appVersion);
            if (appVersion == null) {
                break lookup;
            }
            missingId = R.id.contactus;
            Button contactButton = ViewBindings.findChildViewById(root, R.id.contactus);
            if (contactButton == null) {
                break lookup;
            }
            missingId = R.id.enableDisableShuffle;
            CheckBox shuffleCheckBox = ViewBindings.findChildViewById(root, R.id.enableDisableShuffle);
            if (shuffleCheckBox == null) {
                break lookup;
            }
            RelativeLayout rootLayout = (RelativeLayout) root;
            missingId = R.id.logo;
            if (ViewBindings.findChildViewById(root, R.id.logo) == null) {
                break lookup;
            }
            missingId = R.id.privacyPolicy;
            if (ViewBindings.findChildViewById(root, R.id.privacyPolicy) == null) {
                break lookup;
            }
            missingId = R.id.privacyPolicyButton;
            Button privacyPolicyButton = ViewBindings.findChildViewById(root, R.id.privacyPolicyButton);
            if (privacyPolicyButton == null) {
                break lookup;
            }
            missingId = R.id.radioStationsList;
            MaterialSpinner radioStationsList = ViewBindings.findChildViewById(root, R.id.radioStationsList);
            if (radioStationsList == null) {
                break lookup;
            }
            missingId = R.id.restartButton;
            HorizontalImageTextButton restartButton = ViewBindings.findChildViewById(root, R.id.restartButton);
            if (restartButton == null) {
                break lookup;
            }
            missingId = R.id.title;
            TextView title = ViewBindings.findChildViewById(root, R.id.title);
            if (title == null) {
                break lookup;
            }
            missingId = R.id.toolBar;
            if (ViewBindings.findChildViewById(root, R.id.toolBar) == null) {
                break lookup;
            }
            missingId = R.id.visitWebsite;
            Button visitWebsiteButton = ViewBindings.findChildViewById(root, R.id.visitWebsite);
            if (visitWebsiteButton == null) {
                break lookup;
            }

            // Only the views this screen uses are passed; about, logo, privacyPolicy and toolBar
            // are checked for presence only.
            views = new SettingsViews(rootLayout, appVersion, contactButton, shuffleCheckBox, privacyPolicyButton,
                    radioStationsList, restartButton, title, visitWebsiteButton);
            // super.onCreate runs here, once every view is found and ahead of setContentView.
            super.onCreate(savedInstanceState);
            setContentView(views.root);
            ActivityUtils.afterSetContent(this);

            // Get context
            final Context context = getApplicationContext();

            // Title
            views.title.setTypeface(AdsChecker.getTypeface(context));

            // RESTART APP
            views.restartButton.setOnClickListener(new RelaunchClickListener());

            // Radio stations
            radioStationIndex = SPUtils.getInstance().getInt("currentRadioStationIndex", 0);
            views.radioStationsList.setItems(RadioStations.labels);
            // The index read from currentRadioStationIndex, default 0, is used directly as the
            // spinner's selected index.
            views.radioStationsList.setSelectedIndex(radioStationIndex);
            views.radioStationsList.setOnItemSelectedListener(new ActionDispatcher(this, 23));

            // Shuffle wallpaper
            shuffleEnabled = SPUtils.getInstance().getBoolean("isShuffleWallpaperEnabled", false);
            // Drawn before the click listener is attached, so the box first shows the stored flag.
            updateShuffleCheckbox();
            // SettingsClickListener takes this activity and an int, 0 to 3 here, for the shuffle
            // box, website, contact and privacy policy buttons.
            views.shuffleCheckBox.setOnClickListener(new SettingsClickListener(this, 0));

            // Visit Website
            views.visitWebsiteButton.setOnClickListener(new SettingsClickListener(this, 1));

            // Contact Us
            views.contactButton.setOnClickListener(new SettingsClickListener(this, 2));

            // Privacy Policy
            views.privacyPolicyButton.setOnClickListener(new SettingsClickListener(this, 3));

            // Show the app name with its version
            try {
                // getAppVersionName is wrapped so any exception falls back to the name without a
                // version.
                views.appVersion.setText("Vaporwave Wallpapers" + " v" + AppUtils.getAppVersionName());
            } catch (Exception e) {
                views.appVersion.setText("Vaporwave Wallpapers");
            }
            return;
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Shows the flag through the background drawable only; the CheckBox's own checked state is not
     * set here, so it must be called after each change to shuffleEnabled.
     */
    public final void updateShuffleCheckbox() {
        if (shuffleEnabled) {
            views.shuffleCheckBox.setBackground(ResourceUtils.getDrawable(R.drawable.checkbox_checked));
        } else {
            views.shuffleCheckBox.setBackground(ResourceUtils.getDrawable(R.drawable.checkbox_unchecked));
        }
    }



}
