/*
 * Shows a screen that points the user to the pro app. Tapping the button, or the icon next to it,
 * opens the store listing for the package "maa.vaporwavewallpaperspro", and tapping the close
 * image finishes the activity. Both titles get the typeface from FontLoader, and the button is
 * shaken once when the screen is created.
 */
package maa.vaporwave_wallpaper.Activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.j_2;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.FontLoader;
import maa.vaporwave_wallpaper.Utils.WallpaperSetter;

public class ProActivity extends AppCompatActivity {


    private void openProApp(View view) {
        WallpaperSetter.openStoreListing(ProActivity.this, "maa.vaporwavewallpaperspro");
    }

    private void closeActivity(View view) {
        this.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation in this activity goes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        j_2.b(this);
        setContentView(R.layout.pro_activity);

        Button buy = findViewById(R.id.proButton);
        ImageView close = findViewById(R.id.closeAll);


        buy.setOnClickListener(view -> openProApp(view));

        // Keeps the button's current typeface family and only adds bold.
        buy.setTypeface(Typeface.create(buy.getTypeface(), Typeface.BOLD));
        buy.setTextColor(Color.BLACK);


        close.setOnClickListener(v -> closeActivity(v));

        TextView toptext = findViewById(R.id.title);
        TextView textView = findViewById(R.id.secondtitle);


        textView.setTypeface(FontLoader.loadFont(getApplicationContext()));
        toptext.setTypeface(FontLoader.loadFont(getApplicationContext()));


        // repeat(1) asks YoYo for one repeat on top of the first run of the shake.
        YoYo.with(Techniques.Shake)
                .repeat(1)
                .playOn(buy);


        ImageView buy2 = findViewById(R.id.proicon);
        // The icon calls performClick on the button, so both taps take the same store-listing path
        // and any later change to the button's listener applies to both.
        buy2.setOnClickListener(v -> buy.performClick());
    }
}
