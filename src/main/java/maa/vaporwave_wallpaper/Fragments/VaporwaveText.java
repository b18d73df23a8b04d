package maa.vaporwave_wallpaper.Fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.TextGenerator.TextDialog;
import ads.AdHelper;
import locale.LocaleContextWrapper;

/**
 * Screen where the user types text and hands it to TextDialog. The field can be pre-filled from
 * the "output" extra of the launching intent.
 */
public class VaporwaveText extends AppCompatActivity {

    Button convertButton;
    EditText inputText;
    TextView selectAllView, copyView, shareView, clearView;
    AdHelper helper;

    /**
     * TextDialog has to read the text under this same "input" key.
     */
    public void openTextDialog(String text) {
        Intent intent = new Intent(this, TextDialog.class);
        intent.putExtra("input", text);
        startActivity(intent);
    }
    String initialText;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_vaporwave_text);
        selectAllView = findViewById(R.id.selectall);
        copyView = findViewById(R.id.copy);
        shareView = findViewById(R.id.share);
        clearView = findViewById(R.id.clear);
        convertButton = findViewById(R.id.btnc);
        helper = new AdHelper(this);
        // Html.fromHtml(String, int) exists only from API 24 (N), so older releases use the
        // one-argument form. The underlined first letters are styling only; no shortcut keys are
        // bound here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            selectAllView.setText(Html.fromHtml("Select <u>A</u>ll", Html.FROM_HTML_MODE_LEGACY));
            copyView.setText(Html.fromHtml("<u>C</u>opy", Html.FROM_HTML_MODE_LEGACY));
            shareView.setText(Html.fromHtml("<u>S</u>hare", Html.FROM_HTML_MODE_LEGACY));
            clearView.setText(Html.fromHtml("<u>C</u>lear", Html.FROM_HTML_MODE_LEGACY));
            convertButton.setText(Html.fromHtml("<u>C</u>ONVERT", Html.FROM_HTML_MODE_LEGACY));
        } else {
            selectAllView.setText(Html.fromHtml("Select <u>A</u>ll"));
            copyView.setText(Html.fromHtml("<u>C</u>opy"));
            shareView.setText(Html.fromHtml("<u>S</u>hare"));
            clearView.setText(Html.fromHtml("<u>C</u>lear"));
            convertButton.setText(Html.fromHtml("<u>C</u>ONVERT"));
        }
        inputText = findViewById(R.id.boringtext);

        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a toast instead of opening the dialog, so TextDialog never
                // gets an empty string.
                if (inputText.getText().toString().isEmpty()) {
                    Toast.makeText(VaporwaveText.this, "Please type something", Toast.LENGTH_SHORT).show();
                } else {
                    openTextDialog(inputText.getText().toString());
                }
            }
        });
        // A missing extra yields null and leaves the field as laid out. A value that isn't a
        // String would throw ClassCastException on this cast.
        initialText = (String)getIntent().getSerializableExtra("output");
        if (initialText!=null){
            inputText.setText(initialText);
        }
        selectAllView.setOnClickListener(v -> {
            if (!inputText.getText().toString().isEmpty()) {
                // The selection runs from 0 to the full length, which selects all of the text.
                inputText.setSelection(0,inputText.getText().toString().length());
            } else {
                Toast.makeText(this, "Empty  Text", Toast.LENGTH_SHORT).show();
            }
        });
        copyView.setOnClickListener(v -> {
            if (!inputText.getText().toString().isEmpty()) {
                ClipboardManager cm;
                cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Better Text", inputText.getText().toString()));
                Toast.makeText(this, "Text Copied", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Empty  Text", Toast.LENGTH_SHORT).show();
            }
        });
        shareView.setOnClickListener(v -> {
            if (!inputText.getText().toString().isEmpty()) {
                // The app's label resource is used as the share subject.
                int stringId = this.getApplicationInfo().labelRes;
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(stringId));
                i.putExtra(Intent.EXTRA_TEXT, inputText.getText().toString());
                startActivity(Intent.createChooser(i, "Send this Text  via : "));
            } else {
                Toast.makeText(this, "Empty Text", Toast.LENGTH_SHORT).show();
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!inputText.getText().toString().isEmpty()) {
                    inputText.getText().clear();
                    inputText.getText().clear();
                } else {
                    Toast.makeText(VaporwaveText.this, "Empty Text", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper!=null){
            helper.destroy();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context before super applies the app's locale to every resource this
        // activity loads.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
