/*
 * Lets the user build an image on a StickerView: a background on an ImageView set to a flat colour
 * or a two-stop gradient, text stickers typed in a dialog, and bitmap stickers taken from the
 * gallery or from a bottom sheet. The image is saved once an ad closes or fails. Colours that
 * arrive in onColorChanged go to a target chosen by four flags, and every control that opens the
 * picker sets its own flag and clears the other three. On Android M and later, saving needs the
 * storage permission; if it is missing, a request is made and saving resumes in
 * onRequestPermissionsResult.
 */
package maa.vaporwave_wallpaper.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.j_2;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import maa.vaporwave_wallpaper.AestheticPhotoMaker.sticker.BitmapStickerIcon;
import maa.vaporwave_wallpaper.AestheticPhotoMaker.sticker.DeleteIconEvent;
import maa.vaporwave_wallpaper.AestheticPhotoMaker.sticker.DrawableSticker;
import maa.vaporwave_wallpaper.AestheticPhotoMaker.sticker.FlipIconEvent;
import maa.vaporwave_wallpaper.AestheticPhotoMaker.sticker.ScaleIconEvent;
import maa.vaporwave_wallpaper.AestheticPhotoMaker.sticker.Sticker;
import maa.vaporwave_wallpaper.AestheticPhotoMaker.sticker.StickerView;
import maa.vaporwave_wallpaper.AestheticPhotoMaker.sticker.TextSticker;
import maa.vaporwave_wallpaper.Adapters.FontAdapter;
import maa.vaporwave_wallpaper.Fragments.StickerBottomSheet;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.FileStorage;

public class QuotesMaker extends AppCompatActivity implements StickerBottomSheet.StickerSelectListener, com.kunzisoft.androidclearchroma.n.a {
    private static final String TAG = QuotesMaker.class.getSimpleName();
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int STICKER_CODE = 22;

    int mColor = Color.BLACK;
    ImageView img;
    Button Stickers;
    ImageButton Save;
    Button bgColor;
    Button addText;
    /**
     * The two gradient stops, always passed in the order {colorones, colortwos} and drawn along
     * directionGraident.
     */
    int colorones;
    int colortwos;
    /**
     * Only one of the four colour-target flags is set by each picker opener, so onColorChanged
     * writes a colour to at most one target.
     */
    private boolean editTextClicked;
    private boolean monocolorClicked;
    private boolean gradientClicked;
    private boolean coloroneClicked;
    private boolean colortwoClicked;
    private Button colortwo;
    private Button colorone;
    private EditText editText;
    /**
     * Zero means no text colour has been picked, and the text then falls back to black when the
     * sticker is added.
     */
    private int mSelectedColorForTExt;
    /**
     * Text twin of directionGraident, used only to pre-check the matching radio button when the
     * background dialog is reopened.
     */
    private String direction = "bottom";
    private GradientDrawable.Orientation directionGraident = GradientDrawable.Orientation.BOTTOM_TOP;
    /**
     * Stays null until a font is picked. Unlike the text colour, it is not reset when a new text
     * dialog opens, so the last font chosen carries over.
     */
    private Typeface typeFaceChooser;
    /**
     * True while the sticker control icons are hidden by a sticker click.
     */
    private boolean clicked;
    private StickerView stickerView;
    StickerBottomSheet mStickerBSFragment;
    /**
     * The most recent gallery pick; it is set to null when decoding throws.
     */
    public Bitmap bitmapSelected;

    private AdHelper admobHelper;


    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Maps the checked radio id to both the orientation and its name. For example, R.id.right
     * gives RIGHT_LEFT and "right", and an id not listed leaves both unchanged. The background is
     * not repainted here; the new direction is used on the next stop pick or when OK is pressed.
     */
    private void onDirectionChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.top:
                directionGraident = GradientDrawable.Orientation.TOP_BOTTOM;
                direction = "top";
                break;
            case R.id.bottom:
                directionGraident = GradientDrawable.Orientation.BOTTOM_TOP;
                direction = "bottom";
                break;
            case R.id.left:
                directionGraident = GradientDrawable.Orientation.LEFT_RIGHT;
                direction = "left";
                break;
            case R.id.right:
                directionGraident = GradientDrawable.Orientation.RIGHT_LEFT;
                direction = "right";
                break;
        }
    }

    /**
     * Routes the next picker colour to a flat background on img, with the picker seeded with
     * black.
     */
    private void selectMonocolor(View v) {
        monocolorClicked = true;
        editTextClicked = false;
        coloroneClicked = false;
        colortwoClicked = false;
        getColorSelected(Color.BLACK);
    }


    private void loadSticker(Bitmap sticker_image) {
        // Passing getResources() lets the drawable take the screen density into account.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), sticker_image);
        stickerView.addSticker(new DrawableSticker(drawable));
    }

    /**
     * Swaps the two mode buttons for the stop swatches, the direction group and the panel layout.
     * monocolorClicked is cleared so that a colour returned later does not flatten the gradient.
     */
    private void showGradientPanel(LinearLayout layout, LinearLayout layout2, LinearLayout layout3, Button button, Button button1, View v) {
        layout.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.VISIBLE);
        layout3.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        button1.setVisibility(View.GONE);
        monocolorClicked = false;
    }

    /**
     * Rebuilds the gradient from the current stops and orientation, so a direction change made
     * without picking a new colour still takes effect. A corner radius of 0 keeps the corners
     * square.
     */
    private void applyGradientBackground(Dialog myDialog, View v) {
        GradientDrawable gradientDrawable = new GradientDrawable(directionGraident, new int[]{colorones, colortwos});
        gradientDrawable.setCornerRadius(0f);
        img.setBackgroundDrawable(gradientDrawable);
        myDialog.dismiss();
    }

    /**
     * Builds the untitled, cancelable background dialog with a transparent window. Its swatches,
     * radio selection and listeners are all set up from the activity's current gradient state.
     */
    private void showBackgroundDialog(View v) {
        Button ok;
        Button monocolor;
        Button gradient;
        Dialog myDialog = new Dialog(QuotesMaker.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(true);
        myDialog.setContentView(R.layout.colortypechooser);
        ImageView makerQuotes = myDialog.findViewById(R.id.dialog_icon2);
        makerQuotes.setImageResource(R.drawable.makerquaotes);
        ok = myDialog.findViewById(R.id.ok);
        monocolor = myDialog.findViewById(R.id.monocolor);
        gradient = myDialog.findViewById(R.id.gradient);
        colorone = myDialog.findViewById(R.id.colorone);
        colortwo = myDialog.findViewById(R.id.colortwo);
        // The swatches show the stops as they stand, which is magenta and pink until the user
        // changes them.
        colorone.setBackgroundColor(colorones);
        colortwo.setBackgroundColor(colortwos);
        Button backgroundImg = myDialog.findViewById(R.id.backgroudimg);
        backgroundImg.setVisibility(View.GONE);

        // The flag form of Html.fromHtml exists only from API 24; older versions use the
        // one-argument form.
        if (VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            monocolor.setText(Html.fromHtml("<u>M</u>onocolor", Html.FROM_HTML_MODE_LEGACY));
            gradient.setText(Html.fromHtml("<u>G</u>radient", Html.FROM_HTML_MODE_LEGACY));
        } else {
            monocolor.setText(Html.fromHtml("<u>M</u>onocolor"));
            gradient.setText(Html.fromHtml("<u>G</u>radient"));
        }

        LinearLayout mybtns = myDialog.findViewById(R.id.mybtns);
        LinearLayout lldirections = myDialog.findViewById(R.id.lldirections);
        LinearLayout colorsdisplay = myDialog.findViewById(R.id.colorsdisplay);


        RadioGroup directions_radioGroup = myDialog.findViewById(R.id.directions);

        // Restores the last chosen direction. "left" is the fallback, and it is the only stored
        // value that none of the three checks match.
        if (direction.contains("top")) {
            directions_radioGroup.check(R.id.top);
        } else if (direction.contains("bottom")) {
            directions_radioGroup.check(R.id.bottom);

        } else if (direction.contains("right")) {
            directions_radioGroup.check(R.id.right);
        } else {
            directions_radioGroup.check(R.id.left);

        }
        // The listener is attached after check(), so restoring the selection does not call
        // onDirectionChanged.
        directions_radioGroup.setOnCheckedChangeListener((radioGroup, id) -> onDirectionChanged(radioGroup, id));


        monocolor.setOnClickListener(v12 -> selectMonocolor(v12));

        // Skips showing the dialog while the activity is finishing, so no window is attached to an
        // activity that is going away.
        if (!this.isFinishing()) {
            myDialog.show();
        }


        gradient.setOnClickListener(v1 -> showGradientPanel(mybtns, colorsdisplay, lldirections, monocolor, gradient, v1));


        colorone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextClicked = false;
                monocolorClicked = false;
                colortwoClicked = false;

                coloroneClicked = true;
                // The picker is seeded with magenta, not with the current value of colorones.
                getColorSelected(Color.MAGENTA);
            }
        });
        colortwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextClicked = false;
                monocolorClicked = false;
                coloroneClicked = false;

                colortwoClicked = true;
                // The picker is seeded with the pink resource, not with the current value of
                // colortwos.
                getColorSelected(getResources().getColor(R.color.pink));
            }
        });


        ok.setOnClickListener(v13 -> applyGradientBackground(myDialog, v13));
    }


    private void requestPermission() {


        // When a rationale should be shown, only a toast appears and no request is sent, so that
        // save attempt ends here with nothing written.
        if (ActivityCompat.shouldShowRequestPermissionRationale(QuotesMaker.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(QuotesMaker.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(QuotesMaker.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * save() runs from both callbacks, so an ad that fails to load does not stop the image from
     * being saved.
     */
    private void saveAfterAd(View view) {
        admobHelper.showAd(new AdHelper.AdListener() {
            @Override
            public void onAdClosed() {
                save();
            }

            @Override
            public void onAdFailed() {
                save();
            }
        });
    }


    /**
     * Opens the text dialog. Its EditText becomes the shared field that the colour callback and
     * the font picker update, so the user sees a live preview of both.
     */
    private void showAddTextDialog() {
        Dialog myDialog = new Dialog(QuotesMaker.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(true);
        myDialog.setContentView(R.layout.addtextdialog);
        Button ok = myDialog.findViewById(R.id.ok);
        Button color = myDialog.findViewById(R.id.color);
        Button close = myDialog.findViewById(R.id.close);
        Button font = myDialog.findViewById(R.id.font);


        // Each dialog replaces the field, so the colour and font callbacks always act on the
        // preview that is currently open.
        editText = myDialog.findViewById(R.id.editext);
        editText.setTextColor(Color.BLACK);
        // The preview starts black, so the colour picked in an earlier dialog is forgotten too.
        mSelectedColorForTExt = 0;
        font.setOnClickListener(v -> onFontButtonClick(v));

        color.setOnClickListener(v -> onTextColorClick(v));

        close.setOnClickListener(v -> myDialog.dismiss());

        if (!this.isFinishing()) {
            myDialog.show();
        }


        ok.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before validation, so empty input gives only a toast and
                // the user has to reopen the dialog.
                myDialog.dismiss();


                if (editText.getText().toString().isEmpty()) {
                    Toast.makeText(QuotesMaker.this, "Field empty", Toast.LENGTH_SHORT).show();
                } else {
                    String text = editText.getText().toString();

                    // Zero serves as the "not picked" marker. A picked colour whose int value is 0
                    // (fully transparent) therefore also ends up black.
                    if (mSelectedColorForTExt == 0) {
                        addTextSticker(v, text, Color.BLACK);
                    } else {
                        addTextSticker(v, text, mSelectedColorForTExt);
                    }


                }
            }
        });
    }



    /**
     * Lists the fonts in a single-column grid. A pick loads "fonts/" plus the chosen name from
     * assets, previews it on the open EditText, and keeps it in typeFaceChooser for the next text
     * sticker.
     */
    private void showFontsChooserDialog() {
        Dialog myDialog = new Dialog(QuotesMaker.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(true);
        myDialog.setContentView(R.layout.font_chooser_dialog);
        RecyclerView recyclerView = myDialog.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        recyclerView.o0();
        FontAdapter adapter = new FontAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);
        adapter.setFontPickerListener(new FontAdapter.FontPickerListener() {
            @Override
            public void onFontPickerClickListener(String font) {
                typeFaceChooser = Typeface.createFromAsset(getAssets(), "fonts/" + font);
                editText.setTypeface(typeFaceChooser);
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    private void onFontButtonClick(View v) {
        showFontsChooserDialog();
    }

    /**
     * Routes the next picker colour to the text preview and to mSelectedColorForTExt, with the
     * picker seeded with black.
     */
    private void onTextColorClick(View v) {
        editTextClicked = true;
        monocolorClicked = false;
        coloroneClicked = false;
        colortwoClicked = false;
        getColorSelected(Color.BLACK);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Every colour choice in the activity goes through here: a chroma library dialog fragment is
     * shown under the tag "dialog", with the given colour and the RGB mode passed to it.
     */
    public void getColorSelected(int mSelectedColor) {

        com.kunzisoft.androidclearchroma.a.d_2 dialog = new com.kunzisoft.androidclearchroma.a.d_2();
        dialog.c(mSelectedColor);
        dialog.a(com.kunzisoft.androidclearchroma.l.b.RGB);
        dialog.b().show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for STICKER_CODE are handled, and any other request or a
        // cancelled pick is ignored.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == STICKER_CODE) {


                Uri selectedImageUri = data.getData();


                try {
                    //Getting the Bitmap from Gallery
                    bitmapSelected = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);


                } catch (IOException e) {
                    e.printStackTrace();
                    bitmapSelected = null;
                }
                // Both a decode that throws and one that returns null end here, and only a toast
                // is shown.
                if (bitmapSelected == null) {
                    Toast.makeText(QuotesMaker.this, "null", Toast.LENGTH_SHORT).show();
                } else {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmapSelected);
                    stickerView.addSticker(new DrawableSticker(drawable));
                }
            }

        }
    }

    /**
     * Applies the colour to whichever target the flags select. For example, after the second
     * swatch is tapped, the colour becomes colortwos, fills that swatch and immediately repaints
     * the gradient using the current direction.
     */
    @SuppressLint("NewApi")
    @Override
    public void onColorChanged(int newColor) {

        // editTextClicked is only set from inside the text dialog, so editText has already been
        // assigned whenever this branch runs.
        if (editTextClicked) {
            mSelectedColorForTExt = newColor;
            editText.setTextColor(mSelectedColorForTExt);

        }

        if (monocolorClicked) {
            img.setBackgroundColor(newColor);
        }

        // The stop branches repaint live, so the background changes while the dialog is still
        // open, before OK is pressed.
        if (coloroneClicked) {
            colorones = newColor;
            colorone.setBackgroundColor(newColor);
            GradientDrawable gradientDrawable = new GradientDrawable(directionGraident, new int[]{colorones, colortwos});
            gradientDrawable.setCornerRadius(0f);
            img.setBackgroundDrawable(gradientDrawable);
        }

        if (colortwoClicked) {
            colortwos = newColor;
            colortwo.setBackgroundColor(newColor);
            GradientDrawable gradientDrawable = new GradientDrawable(directionGraident, new int[]{colorones, colortwos});
            gradientDrawable.setCornerRadius(0f);
            img.setBackgroundDrawable(gradientDrawable);
        }

    }

    /**
     * Wires the toolbar buttons, sets up the default gradient stops, the sticker icons and their
     * click toggle, the sticker bottom sheet and the ad-gated save.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        j_2.b(this);

        setContentView(R.layout.activity_quotes_maker);

        bgColor = findViewById(R.id.bgcolor);
        Stickers = findViewById(R.id.stickers);
        addText = findViewById(R.id.addtext);

        // Opaque magenta, matching where the first-stop picker opens. The default gradient runs
        // magenta to pink.
        colorones = Color.MAGENTA;
        colortwos = getResources().getColor(R.color.pink);

        Save = findViewById(R.id.save);

        if (VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bgColor.setText(Html.fromHtml("<u>B</u>ackgroud", Html.FROM_HTML_MODE_LEGACY));
            Stickers.setText(Html.fromHtml("<u>S</u>tickers", Html.FROM_HTML_MODE_LEGACY));
            addText.setText(Html.fromHtml("Add <u>T</u>ext", Html.FROM_HTML_MODE_LEGACY));
        } else {
            bgColor.setText(Html.fromHtml("<u>B</u>ackgroud"));
            Stickers.setText(Html.fromHtml("<u>S</u>tickers"));
            addText.setText(Html.fromHtml("Add <u>T</u>ext"));
        }

        // Created before the Save listener, which depends on it.
        admobHelper = new AdHelper(this);

        img = findViewById(R.id.imageview);
        bgColor.setOnClickListener(v -> showBackgroundDialog(v));

        stickerView = findViewById(R.id.sticker_view);


        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                3);
        scaleIcon.setIconEvent(new ScaleIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                1);
        flipIcon.setIconEvent(new FlipIconEvent());

        // The full icon set (delete, scale, flip). The click toggle below restores it after hiding
        // the icons.
        final List<BitmapStickerIcon> bitmapStickerIcons = new ArrayList<>();
        bitmapStickerIcons.add(deleteIcon);
        bitmapStickerIcons.add(scaleIcon);
        bitmapStickerIcons.add(flipIcon);

        stickerView.setIcons(bitmapStickerIcons);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        flipIcon.setIconEvent(new FlipIconEvent());
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTextDialog();
            }
        });


        stickerView.setOnStickerListener(new StickerView.StickerViewListener() {
            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // A click toggles the sticker control icons off and on
                if (!clicked) {
                    // This empty list is a separate local that shadows the outer one. Setting it
                    // hides every icon, while the else branch puts back the full list captured
                    // from onCreate.
                    List<BitmapStickerIcon> bitmapStickerIcons = new ArrayList<>();

                    stickerView.setIcons(bitmapStickerIcons);
                    clicked = true;
                } else {
                    stickerView.setIcons(bitmapStickerIcons);
                    clicked = false;
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }
        });

        mStickerBSFragment = new StickerBottomSheet();
        // Stickers picked in the bottom sheet come back through onStickerClick.
        mStickerBSFragment.setStickerListener(this);

        Stickers.setOnClickListener(new View.OnClickListener() {

            // The gallery result arrives later in onActivityResult, so the dialog can be closed
            // straight away.
            private void pickGalleryAndDismiss(Dialog myDialog, View v) {
                pickStickerFromGallery();
                myDialog.dismiss();
            }

            // Each tap builds a new source-chooser dialog that offers the gallery or the app's own
            // sticker sheet.
            @Override
            public void onClick(View v) {
                Dialog myDialog = new Dialog(QuotesMaker.this);

                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                myDialog.setCancelable(true);
                myDialog.setContentView(R.layout.stickers_source_chooser);

                TextView titledialog = myDialog.findViewById(R.id.titledialog);
                ImageView dialogicon = myDialog.findViewById(R.id.dialog_icon2);
                ImageButton gallery = myDialog.findViewById(R.id.gallery);
                ImageButton app = myDialog.findViewById(R.id.app);
                TextView galery = myDialog.findViewById(R.id.gallerytxt);
                TextView appTxt = myDialog.findViewById(R.id.apptxt);
                TextView stickersTxt = myDialog.findViewById(R.id.txtstickers);


                titledialog.setText("Sticker Chooser");
                galery.setText("From Your Gallery");
                appTxt.setText("From App");
                stickersTxt.setText("Select Sticker");


                if (VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialogicon.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.recent));
                    gallery.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.file));
                    app.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.ic_launcher));
                } else {
                    dialogicon.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.recent));
                    gallery.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.file));
                    app.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.ic_launcher));
                }


                gallery.setOnClickListener(v12 -> pickGalleryAndDismiss(myDialog, v12));

                app.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing the dialog does not affect the bottom sheet, which is shown
                        // in its own fragment.
                        mStickerBSFragment.show(getSupportFragmentManager(), mStickerBSFragment.getTag());
                        myDialog.dismiss();
                    }
                });

                if (!QuotesMaker.this.isFinishing()) {
                    myDialog.show();
                }


            }
        });

        // The Save button reaches save() only through the ad.
        Save.setOnClickListener(v -> saveAfterAd(v));

    }

    /**
     * Repeats the body of save() once the permission is granted, so a save that was waiting for
     * the permission completes without a second tap. A denial is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {

            // An empty grantResults array, which Android can deliver when the request is
            // interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted

                File file = FileStorage.getStorageDir(QuotesMaker.this, "vaporwave_wallpapers");
                if (file != null) {
                    stickerView.save(file, Boolean.TRUE);
                    Toast.makeText(QuotesMaker.this, "Saved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(QuotesMaker.this, "Image Saved In Gallery", Toast.LENGTH_SHORT).show();
                }

            } else {
                // Permission Denied
                Log.e("value", "Permission Denied, You cannot use local drive .");
            }
        }
    }

    /**
     * Callback from the bottom sheet. The bitmap goes through the same path as stickers added from
     * code.
     */
    @Override
    public void onStickerClick(Bitmap bitmap) {

        loadSticker(bitmap);
    }


    /**
     * STICKER_CODE ties the result back to the branch in onActivityResult.
     */
    public void pickStickerFromGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, STICKER_CODE);

    }

    /**
     * Saves the StickerView into the "vaporwave_wallpapers" storage directory. From Android M the
     * write permission is checked at runtime, and on older versions it is granted at install, so
     * the write goes ahead without a check.
     */
    public void save() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {

                File file = FileStorage.getStorageDir(QuotesMaker.this, "vaporwave_wallpapers");
                if (file != null) {

                    stickerView.save(file, Boolean.TRUE);
                    Toast.makeText(QuotesMaker.this, "Saved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(QuotesMaker.this, "Image Saved In Gallery", Toast.LENGTH_SHORT).show();
                }

            } else {
                requestPermission();
            }
        } else {
            File file = FileStorage.getStorageDir(QuotesMaker.this, "vaporwave_wallpapers");
            if (file != null) {
                stickerView.save(file, Boolean.TRUE);
                Toast.makeText(QuotesMaker.this, "Saved", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(QuotesMaker.this, "Image Saved In Gallery", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void addTextSticker(View view, String text, int mySelectedColorForTExt) {


        // Builds a centred text sticker from the given text and colour, using the last picked
        // font, which may be null.
        TextSticker sticker = new TextSticker(QuotesMaker.this);


        sticker.setText(text);

        sticker.setTypeface(typeFaceChooser);
        sticker.setTextColor(mySelectedColorForTExt);

        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // The text, typeface, colour and alignment are all set before resizeText, so it runs
        // against the final values.
        sticker.resizeText();

        stickerView.addSticker(sticker);


    }

}
