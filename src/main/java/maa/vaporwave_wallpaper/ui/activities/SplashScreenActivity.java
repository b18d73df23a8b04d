/*
 * Starts MainActivity at once and finishes itself, so this entry screen leaves the back stack; the
 * lint suppression covers the custom splash screen warning.
 */
package maa.vaporwave_wallpaper.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.common.ActivityUtils;

@SuppressLint("CustomSplashScreen") public class SplashScreenActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
        this.finish();
    }

}
