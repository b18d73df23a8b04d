/*
 * Mimics a desktop. A start button toggles a start-menu layout, and its entries open a Calculator
 * activity, a random seapunk-name dialog, a looping video dialog, a GIF dialog, an interstitial,
 * store links, a run dialog and an exit prompt. The calculator, name, store, rate, run and
 * shutdown entries hide the menu first. The video, "why" and run dialogs share the myDialog field,
 * so their dismiss handlers close whichever of them was opened last. The name dialog and the exit
 * prompt each keep their own local Dialog.
 */
package maa.vaporwave_wallpaper.Activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ResourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.Utils.AdHelper;
import maa.vaporwave_wallpaper.Utils.SeapunkNames;

public class VirtualPC extends AppCompatActivity {
    ImageButton start;
    RelativeLayout layout_start;
    LinearLayout Calulatrice, seapunk, yousaid, dolphin, trash, ad, why, pixelwaveapp, shutdow, rate, run;
    /**
     * Holds the dialog most recently opened by the video, "why" or run handlers. The dismiss
     * helpers below act on this reference, not on the dialog whose button was pressed.
     */
    Dialog myDialog;
    /**
     * Set to 1 when toggleStartMenu shows the menu and to 0 when it hides it. Other entries hide
     * the menu without resetting it.
     */
    int click = 0;
    VideoView videoView;
    AdHelper admobHelper;

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Only binds views and listeners here. Every dialog and intent is created inside the click
     * handlers, so each click builds a fresh dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_pc);
        layout_start = findViewById(R.id.startlayout);
        admobHelper = new AdHelper(this);
        start = findViewById(R.id.str);
        Calulatrice = findViewById(R.id.calulatrice);
        seapunk = findViewById(R.id.speak);
        yousaid = findViewById(R.id.love);
        dolphin = findViewById(R.id.dolphin);
        trash = findViewById(R.id.trash);
        ad = findViewById(R.id.normalads);
        why = findViewById(R.id.why);
        pixelwaveapp = findViewById(R.id.pixel);
        shutdow = findViewById(R.id.shutdown);
        rate = findViewById(R.id.rate);
        run = findViewById(R.id.run);
        start.setOnClickListener(v -> toggleStartMenu(v));
        Calulatrice.setOnClickListener(v -> openCalculator(v));
        seapunk.setOnClickListener(v -> openSeapunkNameDialog(v));
        yousaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog = new Dialog(VirtualPC.this);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                myDialog.setCancelable(false);
                myDialog.setContentView(R.layout.video_dialog);
                videoView = myDialog.findViewById(R.id.video);
                MediaController mc = new MediaController(VirtualPC.this);
                TextView video_mob = myDialog.findViewById(R.id.dev);
                video_mob.setText("You Say I'm In Love.mp4");
                ImageView img = myDialog.findViewById(R.id.iconimg);
                Drawable dr_video = ResourceUtils.getDrawable(R.drawable.cow);
                img.setImageDrawable(dr_video);
                videoView.setVisibility(View.VISIBLE);
                RelativeLayout btn = myDialog.findViewById(R.id.closedialog);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                ImageButton hideDialog = myDialog.findViewById(R.id.hide);
                hideDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });

                if (!isFinishing()) {
                    myDialog.show();
                }

                // raw resource id of the bundled video
                Uri uri = Uri.parse("android.resource://" + getPackageName()
                        + "/2131755010");
                videoView.setVideoURI(uri);
                mc.setAnchorView(videoView);
                videoView.setMediaController(mc);
                videoView.start();
                // Video preparation completes after start() has been requested, so this listener,
                // though registered afterwards, turns on looping when the media is ready.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);

                    }
                });
                // setCancelable(false) blocks outside touches and the default back handling. This
                // listener still closes the dialog when back is pressed.
                myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.cancel();
                            return true;
                        }
                        return false;
                    }
                });

            }
        });
        dolphin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.b.a.a.a.g(VirtualPC.this);
            }
        });
        trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(VirtualPC.this, "Nothing... You don't have any hopes or dreams", Toast.LENGTH_LONG).show();
            }
        });
        // Toasts first, then shows the interstitial. Both callbacks are empty, so nothing follows
        // whether the ad closes or fails.
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(VirtualPC.this, "A normal ad will appear now", Toast.LENGTH_SHORT).show();
                admobHelper.showInterstitial(new AdHelper.AdListener() {
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailed() {

                    }
                });
            }
        });
        why.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog = new Dialog(VirtualPC.this);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                myDialog.setCancelable(false);
                myDialog.setContentView(R.layout.video_dialog);
                videoView = myDialog.findViewById(R.id.video);
                TextView dev_mode = myDialog.findViewById(R.id.dev);
                dev_mode.setText("Why ?");
                ImageView img = myDialog.findViewById(R.id.iconimg);
                Drawable dr_video = ResourceUtils.getDrawable(R.drawable.why);
                img.setImageDrawable(dr_video);
                ImageView gif = myDialog.findViewById(R.id.gif);
                RequestOptions aa = new RequestOptions();
                aa.diskCacheStrategy(DiskCacheStrategy.a_4);
                Glide.with(VirtualPC.this).load(R.drawable.why_gif).apply(aa).into(gif);
                gif.setVisibility(View.VISIBLE);
                RelativeLayout btn_close = myDialog.findViewById(R.id.closedialog);
                btn_close.setOnClickListener(v1 -> onCloseClicked(v1));
                ImageButton hide = myDialog.findViewById(R.id.hide);
                hide.setOnClickListener(v2 -> onHideClicked(v2));
                if (!isFinishing()) {
                    myDialog.show();
                }
                myDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        return true;
                    }
                    return false;
                });

            }

            // Both helpers dismiss the shared myDialog field, which is the dialog this handler has
            // just opened unless another handler has replaced it since.
            private void onCloseClicked(View v) {
                myDialog.dismiss();
            }

            private void onHideClicked(View v) {
                myDialog.dismiss();
            }
        });
        pixelwaveapp.setOnClickListener(v -> openPixelWaveStore(v));
        shutdow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the start menu, then shows the exit prompt unless the activity is
                // finishing. showDialogexit repeats that check before calling show.
                layout_start.setVisibility(View.GONE);
                if (!isFinishing()) {
                    showDialogexit();
                }
            }
        });

        rate.setOnClickListener(v -> openRateLink(v));

        run.setOnClickListener(v -> showRunDialog(v));

    }

    /**
     * Method-reference targets for showRunDialog's close, hide and OK buttons. Each dismisses
     * whatever dialog the shared field holds.
     */
    private void onCloseDialogClicked(View v) {
        myDialog.dismiss();
    }

    private void onHideDialogClicked(View v) {
        myDialog.dismiss();
    }

    private void onOkClicked(View v) {
        myDialog.dismiss();
    }


    /**
     * The local myDialog shadows the field, so "No" closes only this prompt and leaves the shared
     * dialog untouched.
     */
    public void showDialogexit() {
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.exit_dialog);
        Button btn_Dialog_yes = myDialog.findViewById(R.id.yesbtn);
        Button btn_Dialog_no = myDialog.findViewById(R.id.nobtn);
        // Html.fromHtml with a flags argument exists only from API 24 (N); older devices use the
        // one-argument form. The labels underline the first letter, and the pre-N labels are
        // spelled "YES" and "NO".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            btn_Dialog_yes.setText(Html.fromHtml("<u>Y</u>es", Html.FROM_HTML_MODE_LEGACY));
            btn_Dialog_no.setText(Html.fromHtml("<u>N</u>o", Html.FROM_HTML_MODE_LEGACY));
        } else {
            btn_Dialog_yes.setText(Html.fromHtml("<u>Y</u>ES"));
            btn_Dialog_no.setText(Html.fromHtml("<u>N</u>O"));
        }
        btn_Dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "Yes" first sends the user to the home screen. On API 21+ finishAndRemoveTask
                // also drops the task from recents, while older versions only finish. Both
                // branches then end the process with System.exit(0).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finishAndRemoveTask();
                    System.exit(0);
                } else {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    System.exit(0);
                }
            }
        });
        btn_Dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        if (!isFinishing()) {
            myDialog.show();
        }
    }


    /**
     * Flips the start menu between VISIBLE and GONE and sets click to match (1 shown, 0 hidden).
     */
    private void toggleStartMenu(View v) {
        // Menu items also hide the menu, so its visibility, not click, says which way to flip.
        if (layout_start.getVisibility() != View.VISIBLE) {
            layout_start.setVisibility(View.VISIBLE);
            click = 1;
        } else {

            layout_start.setVisibility(View.GONE);
            click = 0;
        }
    }

    private void openCalculator(View v) {
        layout_start.setVisibility(View.GONE);
        Intent intent = new Intent(VirtualPC.this, Calculator.class);
        startActivity(intent);
    }

    /**
     * Hides the menu and builds a local name dialog. Toggling the generate button writes a random
     * prefix+middle+suffix from SeapunkNames into txt after "Your Seapunk Name : " and reveals the
     * share/copy row.
     */
    private void openSeapunkNameDialog(View v) {
        layout_start.setVisibility(View.GONE);
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.seapunknames);
        ToggleButton ok = myDialog.findViewById(R.id.generate);
        Button Share = myDialog.findViewById(R.id.share);
        Button Cpy = myDialog.findViewById(R.id.copy);
        TextView txt = myDialog.findViewById(R.id.txtname);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Share.setText(Html.fromHtml("<u>S</u>hare", Html.FROM_HTML_MODE_LEGACY));
            Cpy.setText(Html.fromHtml("<u>C</u>opy", Html.FROM_HTML_MODE_LEGACY));
        } else {
            Share.setText(Html.fromHtml("<u>S</u>hare"));
            Cpy.setText(Html.fromHtml("<u>C</u>opy"));
        }
        ok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches are identical, so every toggle, on or off, produces a fresh random
                // name.
                if (isChecked) {
                    String full = SeapunkNames.randomPrefix() + SeapunkNames.randomMiddle() + SeapunkNames.randomSuffix();
                    txt.setText("Your Seapunk Name : " + full);
                } else {
                    String full = SeapunkNames.randomPrefix() + SeapunkNames.randomMiddle() + SeapunkNames.randomSuffix();
                    txt.setText("Your Seapunk Name : " + full);
                }
                LinearLayout share_copy = myDialog.findViewById(R.id.hideshareandcopy);
                share_copy.setVisibility(View.VISIBLE);
            }
        });


        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text shows a toast instead of sharing. The share subject is the app label
                // read from labelRes, and a chooser titled "Share your name via : " picks the
                // target app.
                if (!txt.getText().toString().isEmpty()) {
                    int labelRes = getApplicationContext().getApplicationInfo().labelRes;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(labelRes));
                    intent.putExtra(Intent.EXTRA_TEXT, l.a.a.b.a.b(txt.getText().toString(), "Your Seapunk Name : "));
                    startActivity(Intent.createChooser(intent, "Share your name via : "));
                } else {
                    Toast.makeText(getApplicationContext(), "E m p t y   Seapunk Name", Toast.LENGTH_SHORT).show();
                }

            }
        });
        Cpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies to the clipboard under the label "Seapunk name" only when txt is
                // non-empty; otherwise it shows a toast.
                if (!txt.getText().toString().isEmpty()) {
                    ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Seapunk name", l.a.a.b.a.b(txt.getText().toString(), "Your Seapunk Name : "));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Seapunk Name Copied", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "E m p t y  Seapunk Name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This overrides the setCancelable(false) above, so unlike the other dialogs this one also
        // closes on an outside touch.
        myDialog.setCancelable(true);
        if (!isFinishing()) {
            myDialog.show();
        }
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });
    }

    private void openPixelWaveStore(View v) {
        layout_start.setVisibility(View.GONE);
        // Opens a Play Store web URL for another package with ACTION_VIEW, so any app that handles
        // the link may open it.
        String url = "https://play.google.com/store/apps/details?id=maa.pixelwavewallpapers";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void openRateLink(View v) {
        layout_start.setVisibility(View.GONE);
        // Built from getPackageName, so the link names whatever package this build is installed
        // as.
        String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Stores the run dialog in the shared field before wiring its buttons, because the close, hide
     * and OK method references dismiss whatever that field holds when they run.
     */
    private void showRunDialog(View v) {
        layout_start.setVisibility(View.GONE);
        myDialog = new Dialog(VirtualPC.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.run_dialog);
        Button btn_ok = myDialog.findViewById(R.id.ok);
        RelativeLayout btn_close_dialog = myDialog.findViewById(R.id.closedialog);
        btn_close_dialog.setOnClickListener(this::onCloseDialogClicked);
        ImageButton hide_dialog = myDialog.findViewById(R.id.hide);
        hide_dialog.setOnClickListener(this::onHideDialogClicked);
        if (!isFinishing()) {
            myDialog.show();
        }
        btn_ok.setOnClickListener(this::onOkClicked);
        myDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.cancel();
                return true;
            }
            return false;
        });
    }


}
