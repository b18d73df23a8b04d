/*
 * Offers two routes into the fullEditor activity, plus a promo that opens a store listing. The
 * wallpaper-size button starts the editor directly with isFree false. The original-size button
 * shows a chooser of gallery pickers, and a successful pick with request code 22 starts the editor
 * with isFree true and the picked URI as a string. The promo image and button both call openStore,
 * which tries the market scheme first and falls back to a web URL.
 */
package maa.vaporwave_wallpaper.AestheticPhotoMaker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import maa.vaporwave_wallpaper.R;

public class ChooserActivity extends AppCompatActivity {
    ImageView vapogramImageView;
    Button vaporgramButton;
    Button wallpaperSizeButton, freeSizeButton;
    /**
     * Builds the path IMG.png inside a vaporwave_wallpapers folder under the app's external
     * Pictures directory, creating the folder if it is missing. Returns null only when the folder
     * neither exists nor can be made. The file itself is not created here.
     */
    private File getImageFile() {
        File imagePath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "vaporwave_wallpapers");
        if (!(imagePath.exists() || imagePath.mkdirs())) {
            return null;
        }
        return new File(imagePath, "IMG.png");
    }

    private void openStore(){
        try {
            startActivity(buildStoreIntent("market://details"));
        } catch (ActivityNotFoundException exception) {
            startActivity(buildStoreIntent("https://play.google.com/store/apps/details"));
        }
    }

    private void openWallpaperEditor(View view) {
        Intent intent = new Intent(this, fullEditor.class);
        // No path extra is sent in this mode, unlike the picker route in onActivityResult.
        intent.putExtra("isFree", false);

        startActivity(intent);
    }

    private void onImagePickClick(View view)  {
        startImagePicker();
    }

    private void startImagePicker() {
        // createPickerChooser returns null when no app can pick images; nothing is started then.
        Intent chooser = createPickerChooser(this);
        if (chooser != null) {
            // Request code 22 is the value onActivityResult checks before reading the picked
            // image.
            startActivityForResult(chooser, 22);
        }
    }

    private Intent buildStoreIntent(String url) {
        // Produces a URI of the form "<url>?id=<package id>", so the same builder serves both the
        // market and web variants.
        Uri parse = Uri.parse(String.format("%s?id=%s", url, "maa.vaporwave_editor_glitch_vhs_trippy"));
        Intent intent = new Intent(Intent.ACTION_VIEW, parse);
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    /**
     * Appends to the given list one copy of the intent per activity that resolves it, each pinned
     * to that activity's package. It keeps the PackageManager's order and returns the same list it
     * was passed.
     */
    private static List<Intent> addPackageIntents(Context context, List<Intent> list, Intent intent) {
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : queryIntentActivities) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            String str = activityInfo.packageName;
            Intent intent2 = new Intent(intent);
            intent2.setPackage(str);
            list.add(intent2);
        }
        return list;
    }

    public Intent createPickerChooser(Context context) {

        File imageFile = getImageFile();
        Intent intent;

        Uri fileUri = null;
        // From API 24 upward a content URI is built through the FileProvider authority packageName
        // + ".fileproviderpicker". Older versions get a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileproviderpicker", imageFile);
        } else {
            fileUri = Uri.fromFile(imageFile);
        }

        List<Intent> arrayList = new ArrayList<>();
        arrayList = addPackageIntents(context, arrayList, new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        // With picker apps A, B and C, C is removed and becomes the chooser's main target, while A
        // and B become initial intents. With no pickers the method returns null.
        if (arrayList.size() > 0) {
            intent = Intent.createChooser(arrayList.remove(arrayList.size() - 1), "select image");
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayList.toArray(new Parcelable[0]));
        } else {
            intent = null;
        }
        return intent;
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wrapping the base context lets ViewPump's interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only results from the image chooser are handled; a null data URI starts nothing.
        if (requestCode == 22) {
            Uri uri = data.getData();
            if(uri != null){
                Intent intent = new Intent(this, fullEditor.class);
                intent.putExtra("isFree", true);
                intent.putExtra("path", uri.toString());

                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);

        wallpaperSizeButton = this.findViewById(R.id.wallpaperSize);
        freeSizeButton = this.findViewById(R.id.freeSize);

        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24. Older
        // versions use the one-argument form, and both underline the initials.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wallpaperSizeButton.setText(Html.fromHtml("<u>W</u>ALLPAPER <u>S</u>IZE", Html.FROM_HTML_MODE_LEGACY));
            freeSizeButton.setText(Html.fromHtml("<u>O</u>RIGINAL <u>S</u>IZE", Html.FROM_HTML_MODE_LEGACY));
        } else {
            wallpaperSizeButton.setText(Html.fromHtml("<u>W</u>ALLPAPER <u>S</u>IZE"));
            freeSizeButton.setText(Html.fromHtml("<u>O</u>RIGINAL <u>S</u>IZE"));
        }

        wallpaperSizeButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        openWallpaperEditor(view);
                    }
                });

        freeSizeButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        onImagePickClick(view);
                    }
                });

        //show vaporgram ad
        vapogramImageView = this.findViewById(R.id.vapogramimg);
        vaporgramButton = this.findViewById(R.id.vaporgram);

        // Both the promo button and the promo image open the same store listing.
        vaporgramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openStore();
            }
        });


        vapogramImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openStore();
            }
        });
    }

}
