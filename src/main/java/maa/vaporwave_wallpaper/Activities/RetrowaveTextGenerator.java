/*
 * Lets the user pick a background image and a text-style image from two shuffled horizontal lists
 * and type three lines of text, then opens RetrowaveTextViewer with those choices. Each list tap
 * stores the picked link in bg or txt and loads that image into the matching preview, and
 * generate() later reads both the links and the previews. The Generate button goes through the ad
 * helper first, and generate() runs whether the ad closes or fails. generate() checks that all
 * three fields are non-empty and that both previews hold an image, then passes the five strings to
 * the viewer as intent extras.
 */
package maa.vaporwave_wallpaper.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;
import java.util.Collections;

import maa.vaporwave_wallpaper.Adapters.ImageAdapter;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.BackgroundList;
import maa.vaporwave_wallpaper.Utils.TextStyleList;

public class RetrowaveTextGenerator extends AppCompatActivity {

    /**
     * Initialize
     */
    AdHelper admobHelper;
    /**
     * Previews of the picked background and text style; generate() treats an empty preview as
     * "nothing picked yet".
     */
    ImageView bgselected;
    ImageView txtselected;
    RecyclerView backgrounds;
    RecyclerView text;
    EditText textone;
    EditText texttwo;
    EditText textthree;

    /**
     * Links of the latest picks; each is set on tap before its image has loaded, so it can be
     * ahead of the preview shown.
     */
    String bg;
    String txt;

    /**
     * initialize ends
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its view inflation interceptors apply to this
        // activity's layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Validates input in a fixed order, so missing text is reported before a missing style, and
     * starts the viewer only when both checks pass.
     */
    public void generate(){

        // isEmpty does not trim, so a field holding only spaces passes this check.
        if(textone.getText().toString().isEmpty()||texttwo.getText().toString().isEmpty()||textthree.getText().toString().isEmpty()){
            Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();

        }else if(txtselected.getDrawable() == null || bgselected.getDrawable() == null){
            // Reached when a preview is still empty; the check uses the preview images rather than
            // bg and txt, so a pick whose bitmap has not arrived yet is refused.
            Toast.makeText(this, "Please Select Background & Text style first", Toast.LENGTH_SHORT).show();

        }else{
            Intent intent = new Intent(RetrowaveTextGenerator.this,RetrowaveTextViewer.class);
            Toast.makeText(RetrowaveTextGenerator.this, "Loading ...", Toast.LENGTH_SHORT).show();
            // These keys must match the ones RetrowaveTextViewer reads: textone becomes its top
            // line, texttwo the center line and textthree the bottom line.
            intent.putExtra("bg",bg);
            intent.putExtra("txt",txt);
            intent.putExtra("textone", textone.getText().toString());
            intent.putExtra("texttwo", texttwo.getText().toString());
            intent.putExtra("textthree", textthree.getText().toString());
            startActivity(intent);
            Log.d("BugLoading", "" + System.currentTimeMillis());
        }
    }

    private void selectBackground(View view, String link, int pos) {
        // The link is stored at once, but the preview changes only when the bitmap arrives, and
        // only if no later pick has replaced the link by then.
        bg = link;
        // The request uses the application context, so Glide ties it to the application lifecycle
        // rather than to this activity's.
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(bg).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.a_4))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (link.equals(bg))
                            bgselected.setImageBitmap(resource);
                    }
                });
    }
    /**
     * Same latest-pick guard as selectBackground, applied to txt and the text-style preview.
     */
    private void selectTextStyle(View view, String link, int pos) {
        txt = link;
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(txt).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.a_4))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (link.equals(txt))
                            txtselected.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Both listener outcomes call generate(), so a failed ad still lets the user continue.
     */
    private void showAdThenGenerate(View v) {
        admobHelper.showAd(new AdHelper.AdListener() {
            @Override
            public void onAdClosed() {
                generate();
            }

            @Override
            public void onAdFailed() {
                generate();
            }
        });
    }

    /**
     * Every findViewById call must come after setContentView, or it returns null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrowave_text_generator);
        
        bgselected = findViewById(R.id.backgroundSelected);
        txtselected = findViewById(R.id.txtselected);

        //BACKGROUNDS
        backgrounds = findViewById(R.id.recyclerView_backgrounds);
        LinearLayoutManager l1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        backgrounds.setLayoutManager(l1);
        backgrounds.setHasFixedSize(true);
        // Created here, before the button listener is attached, so showAdThenGenerate always finds
        // it set.
        admobHelper = new AdHelper(RetrowaveTextGenerator.this);
        BackgroundList backgroundList = new BackgroundList();
        // Arrays.asList is a view backed by the array, so the shuffle reorders that array in
        // place; the adapter below receives a list from a second getItems() call.
        Collections.shuffle(Arrays.asList(backgroundList.getItems()));
        // Each tap in the adapter passes the item's link and position to selectBackground.
        backgrounds.setAdapter(new ImageAdapter(getApplicationContext(),
                Arrays.asList(backgroundList.getItems()),
                (view, link, position) -> {selectBackground(view, link, position);}, R.layout.picture_bg_horizontal
        ));

        //TEXTSTYLE
        text = findViewById(R.id.recyclerView_txt);
        LinearLayoutManager l2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        text.setLayoutManager(l2);
        text.setHasFixedSize(true);
        TextStyleList textList = new TextStyleList();
        Collections.shuffle(Arrays.asList(textList.getItems()));
        // Same setup as the background list, but taps go to selectTextStyle and items use the
        // text-style layout.
        text.setAdapter(new ImageAdapter(getApplicationContext(),
                Arrays.asList(textList.getItems()),
                (view, link, position) -> {selectTextStyle(view, link, position);}, R.layout.picture_txt_horizontal
        ));

        textone = findViewById(R.id.edtxt_one);
        texttwo = findViewById(R.id.edtxt_two);
        textthree = findViewById(R.id.edtxt_three);

        Button generate = findViewById(R.id.buttongenerate);

        // The two-argument fromHtml exists only from API 24 (N), so older devices use the
        // one-argument form; both underline the G and the T.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            generate.setText(Html.fromHtml("<u>G</u>enerate <u>T</u>ext",Html.FROM_HTML_MODE_LEGACY));
        } else {
            generate.setText(Html.fromHtml("<u>G</u>enerate <u>T</u>ext"));}

        // Taps go through the ad first; generate() then runs from the ad callbacks.
        generate.setOnClickListener((view) -> {
            showAdThenGenerate(view);
        });


    }
}
