/*
 * Builds the toolbox screen by inflating its layout by hand, checking every required child through
 * requireView, and packing the used views into a ToolboxBinding before wiring them up. Three
 * sections are set up in turn: a generated name shown as a scrolling marquee, a spinner that
 * previews one stylized sample word per DisplayMode, and an auto-changer spinner whose saved index
 * is restored from preferences. Clicks are routed through ToolboxClickListener and
 * ActionDispatcher instances chosen by integer codes. Most of them receive the activity itself, so
 * they reach the public viewBinding and displayMode fields.
 */
package maa.vaporwave_wallpaper.ui.activities;

import app.input.ActionDispatcher;

import bralerex.DisplayMode;
import bralerex.BraleRexGenerator;

import app.common.ActivityUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.List;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Iterator;

import app.viewer.LiveWallpaperClickListener;
import app.viewer.ToolboxClickListener;

import layout.bindings.ToolboxBinding;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

public class ToolboxActivity extends AppCompatActivity {
    /**
     * Fallback spinner index when no duration index has been saved; 0 selects the first entry, the
     * 15-second label.
     */
    public static final int DEFAULT_POSITION = 0;
    /**
     * Assigned only in onCreate, so it is null until then and must not be read earlier.
     */
    public ToolboxBinding viewBinding;
    /**
     * Starts at FULL_WIDTH; this class never reassigns it, so any later change comes through the
     * public field.
     */
    public DisplayMode displayMode = DisplayMode.FULL_WIDTH;

    @Override
    public final void attachBaseContext(Context base) {
        // Wrapping the base context with ViewPump before handing it to super makes every later
        // inflation in this activity pass through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, and afterSetContent runs only once the content view is set;
        // the two hooks depend on that order.
        ActivityUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        // Inflated with no parent and without attaching; the root is cast to RelativeLayout below,
        // so the layout's root must be one or a ClassCastException follows.
        View view = getLayoutInflater().inflate(R.layout.activity_toolbox, null, false);
        EditText aestheticInputText = (EditText) requireView(view, R.id.aestheticInputText);
        TextView aestheticOutputText = (TextView) requireView(view, R.id.aestheticOutputText);
        // The result is discarded, but the lookup still makes inflation fail early if this view is
        // absent from the layout.
        requireView(view, R.id.aestheticTextMakerLogo);
        MaterialSpinner aestheticTextStylesList = (MaterialSpinner) requireView(view, R.id.aestheticTextStylesList);
        MaterialSpinner autoChangerDurationList = (MaterialSpinner) requireView(view, R.id.autoChangerDurationList);
        requireView(view, R.id.autoChangerLogo);
        HorizontalImageTextButton convertButton = (HorizontalImageTextButton) requireView(view, R.id.convertButton);
        ImageView copyAestheticText = (ImageView) requireView(view, R.id.copyAestheticText);
        ImageView copySeapunkText = (ImageView) requireView(view, R.id.copySeapunkText);
        HorizontalImageTextButton generateButton = (HorizontalImageTextButton) requireView(view, R.id.generateButton);
        HorizontalImageTextButton installVaporgram = (HorizontalImageTextButton) requireView(view, R.id.installVaporgram);
        RelativeLayout layout = (RelativeLayout) view;
        requireView(view, R.id.logo);
        requireView(view, R.id.placeHolder);
        requireView(view, R.id.seapunkLogo);
        TextView seapunkNameLabel = (TextView) requireView(view, R.id.seapunkNameLabel);
        HorizontalImageTextButton setAutoChanger = (HorizontalImageTextButton) requireView(view, R.id.setAutoChanger);
        ImageView shareAestheticText = (ImageView) requireView(view, R.id.shareAestheticText);
        ImageView shareSeapunkText = (ImageView) requireView(view, R.id.shareSeapunkText);
        requireView(view, R.id.title);
        requireView(view, R.id.toolBar);
        requireView(view, R.id.vaporgramLogo);
        // Arguments are positional, so their order must match the ToolboxBinding constructor
        // exactly.
        viewBinding = new ToolboxBinding(layout, aestheticInputText, aestheticOutputText, aestheticTextStylesList,
                autoChangerDurationList, convertButton, copyAestheticText, copySeapunkText, generateButton,
                installVaporgram, seapunkNameLabel, setAutoChanger, shareAestheticText, shareSeapunkText);
        setContentView(layout);

        ActivityUtils.afterSetContent(this);

        // A marquee only scrolls when the text is single-line and the view is selected, so all
        // three settings are needed together.
        viewBinding.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        viewBinding.nameText.setSelected(true);
        viewBinding.nameText.setSingleLine(true);
        viewBinding.nameText.setText(BraleRexGenerator.generateName());
        // The integer picks the action inside ToolboxClickListener; codes 0 to 6 are each used
        // once across the buttons.
        viewBinding.copySeapunkText.setOnClickListener(new ToolboxClickListener(this, 0));
        viewBinding.shareSeapunkText.setOnClickListener(new ToolboxClickListener(this, 1));
        viewBinding.generateButton.setOnClickListener(new ToolboxClickListener(this, 2));

        viewBinding.resultText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        viewBinding.resultText.setSelected(true);
        viewBinding.resultText.setSingleLine(true);

        // One preview entry per display mode, each rendering the same sample word
        ArrayList<CharSequence> modes = new ArrayList<>();
        List<DisplayMode> entries = DisplayMode.entries;
        Iterator<DisplayMode> iterator = entries.iterator();
        while (iterator.hasNext()) {
            // Items are added in the order of DisplayMode.entries, so spinner position i previews
            // the i-th mode; with three modes the spinner gets three items.
            modes.add(BraleRexGenerator.stylize(iterator.next(), StringUtils.getString(R.string.aesthetic)));
        }

        viewBinding.aestheticTextStylesList.setItems(modes);
        viewBinding.aestheticTextStylesList.setOnItemSelectedListener(new ActionDispatcher(this, 24));

        viewBinding.convertButton.setOnClickListener(new ToolboxClickListener(this, 3));
        viewBinding.copyAestheticText.setOnClickListener(new ToolboxClickListener(this, 4));
        viewBinding.shareAestheticText.setOnClickListener(new ToolboxClickListener(this, 5));
        viewBinding.installVaporgram.setOnClickListener(new ToolboxClickListener(this, 6));

        viewBinding.setAutoChanger.setOnClickListener(new LiveWallpaperClickListener(this));

        // Reads the index saved under "autoChangerDurationIndex"; only values 0 to 9 match an
        // entry in items.
        int selectedIndex = SPUtils.getInstance().getInt("autoChangerDurationIndex", DEFAULT_POSITION);
        String[] items = {
                StringUtils.getString(R.string._15sec),
                StringUtils.getString(R.string._30sec),
                StringUtils.getString(R.string._1minute),
                StringUtils.getString(R.string._5minutes),
                StringUtils.getString(R.string._10minutes),
                StringUtils.getString(R.string._30minutes),
                StringUtils.getString(R.string._1hour),
                StringUtils.getString(R.string._2hours),
                StringUtils.getString(R.string._6hours),
                StringUtils.getString(R.string._24hours)
        };
        // Durations in milliseconds, in the same order as the labels above
        final long[] durations = {
                15_000L,
                30_000L,
                60_000L,
                300_000L,
                600_000L,
                1_800_000L,
                3_600_000L,
                7_200_000L,
                21_600_000L,
                86_400_000L
        };
        // Labels and durations share indexes, so adding or reordering one array requires the same
        // change in the other.
        viewBinding.autoChangerDurationList.setItems(items);
        viewBinding.autoChangerDurationList.setSelectedIndex(selectedIndex);
        // This dispatcher gets only the durations array, not the activity; position 3 corresponds
        // to 300_000 ms, that is 5 × 60 × 1000.
        viewBinding.autoChangerDurationList.setOnItemSelectedListener(new ActionDispatcher(durations, 25));
    }

    // Looks up a required child view, failing with the resource name when it is absent
    private static View requireView(View root, int id) {
        // Searches the root's descendants for the id and returns null when no match exists.
        View found = ViewBindings.findChildViewById(root, id);
        if (found == null) {
            String resourceName = root.getResources().getResourceName(id);
            // The message holds the full resource name, such as package:id/logo, so a layout
            // mismatch names the missing view.
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return found;
    }
}
