/*
 * Shows a text-styling screen that swaps one of three pages (stylish text, decorations, zalgo)
 * into the framelayout container, starting with the stylish page. The text passed in the launching
 * intent under "input" is stored once and copied into the arguments bundle of every fragment it
 * creates, so each page works on the same string.
 */
package maa.vaporwave_wallpaper.TextGenerator;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.TextGenerator.fragments.DecorationFragment;
import maa.vaporwave_wallpaper.TextGenerator.fragments.StylishTextFragment;
import maa.vaporwave_wallpaper.TextGenerator.fragments.ZalgoFragment;

public class TextDialog extends AppCompatActivity {
    /**
     * Stays null when the intent has no "input" extra, and that null is then passed on to each
     * fragment.
     */
    String inputText;
    Button stylishButton, decorationButton, zalgoButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before super lets ViewPump intercept this activity's view inflation, so the
        // font interceptor set up when the application starts also reaches these buttons.
        newBase = ViewPumpContextWrapper.wrap(newBase);
        super.attachBaseContext(newBase);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_dialog);
        stylishButton = findViewById(R.id.stylishtext);
        decorationButton = findViewById(R.id.decoration);
        zalgoButton = findViewById(R.id.zalgo);
        // A non-String value stored under "input" would make this cast throw ClassCastException.
        inputText = (String) getIntent().getSerializableExtra("input");
        // The two-argument fromHtml exists only from API 24. Both branches give the same labels,
        // with the first letter of each word underlined, for example S and T in "Stylish Text".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            stylishButton.setText(Html.fromHtml("<u>S</u>tylish <u>T</u>ext", Html.FROM_HTML_MODE_LEGACY));
            decorationButton.setText(Html.fromHtml("<u>D</u>ecorations", Html.FROM_HTML_MODE_LEGACY));
            zalgoButton.setText(Html.fromHtml("<u>Z</u>algo", Html.FROM_HTML_MODE_LEGACY));
        }
        else{
            stylishButton.setText(Html.fromHtml("<u>S</u>tylish <u>T</u>ext"));
            decorationButton.setText(Html.fromHtml("<u>D</u>ecorations"));
            zalgoButton.setText(Html.fromHtml("<u>Z</u>algo"));
        }


        // Show the stylish text page first
        Fragment fragment = new StylishTextFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.i();
        // getTag() is still null on a fragment that has not been added, so the page is placed
        // without a tag.
        transaction.p(R.id.framelayout, fragment, fragment.getTag());

        Bundle args = new Bundle();
        args.putString("input", inputText);
        fragment.setArguments(args);
        transaction.g();

        stylishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating a new fragment on each tap means the page is rebuilt from inputText
                // every time, rather than kept from an earlier tap.
                Fragment fragment = new StylishTextFragment();
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.i();
                transaction.p(R.id.framelayout, fragment, fragment.getTag());

                Bundle args = new Bundle();
                args.putString("input", inputText);
                fragment.setArguments(args);
                transaction.g();
            }
        });

        decorationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the stylish handler, putting a decoration page in the same
                // container.
                Fragment fragment = new DecorationFragment();
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.i();
                transaction.p(R.id.framelayout, fragment, fragment.getTag());

                Bundle args = new Bundle();
                args.putString("input", inputText);
                fragment.setArguments(args);
                transaction.g();
            }
        });

        zalgoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps once more for the zalgo page.
                Fragment fragment = new ZalgoFragment();
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.i();
                transaction.p(R.id.framelayout, fragment, fragment.getTag());

                Bundle args = new Bundle();
                args.putString("input", inputText);
                fragment.setArguments(args);
                transaction.g();
            }
        });
    }

}
