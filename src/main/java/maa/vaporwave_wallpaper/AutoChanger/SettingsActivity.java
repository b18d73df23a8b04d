/*
 * Shows the preference screen from R.xml.preferences and keeps its values in the shared
 * preferences file named "preferences", the same file that onCreate and onActivityResult edit
 * directly. Both of those paths store one default folder path under the folder key, built from the
 * external storage root, the Pictures directory and a vaporwave_wallpapers subfolder.
 */
package maa.vaporwave_wallpaper.AutoChanger;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import maa.vaporwave_wallpaper.R;

public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before attaching it
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    // Stores the default wallpaper folder in the preferences once request 1 returns successfully
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            SharedPreferences.Editor editor = getSharedPreferences("preferences", MODE_PRIVATE).edit();
            editor.putString(getResources().getString(R.string.preferences_folder_key), Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_PICTURES+"/vaporwave_wallpapers");
            editor.apply();
        }
    }

    // Adds the possibility to set preferences
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before addPreferencesFromResource so the inflated preferences read and write
        // the "preferences" file rather than the default one.
        getPreferenceManager().setSharedPreferencesName("preferences");

        addPreferencesFromResource(R.xml.preferences);

        // Runs on every creation, so the folder key goes back to the default path each time this
        // screen opens; apply() writes in the background.
        SharedPreferences.Editor editor = getSharedPreferences("preferences", MODE_PRIVATE).edit();
        editor.putString(getResources().getString(R.string.preferences_folder_key), Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_PICTURES+"/vaporwave_wallpapers");
        editor.apply();
    }
}
