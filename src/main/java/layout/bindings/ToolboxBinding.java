/*
 * Holds the toolbox screen's fourteen views in final fields: the root layout, the aesthetic text
 * input and output, two spinners, four HorizontalImageTextButton actions, four copy and share
 * icons, and the name label. The constructor copies each argument into its field and does no
 * lookup or null check, so the fields hold exactly what the caller passed.
 */
package layout.bindings;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jaredrummler.materialspinner.MaterialSpinner;

import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

/**
 * Views of the toolbox screen (activity_toolbox). nameText is seapunkNameLabel, inputText is
 * aestheticInputText and resultText is aestheticOutputText.
 */
public final class ToolboxBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final EditText inputText;

    @NonNull
    public final TextView resultText;

    /**
     * A MaterialSpinner from the jaredrummler library; this binding sets none of its items.
     */
    @NonNull
    public final MaterialSpinner aestheticTextStylesList;

    /**
     * Also a MaterialSpinner; its list of durations is not filled in by this class.
     */
    @NonNull
    public final MaterialSpinner autoChangerDurationList;

    /**
     * These four action buttons use the app's own HorizontalImageTextButton view from ui.views.
     */
    @NonNull
    public final HorizontalImageTextButton convertButton;

    @NonNull
    public final ImageView copyAestheticText;

    @NonNull
    public final ImageView copySeapunkText;

    @NonNull
    public final HorizontalImageTextButton generateButton;

    @NonNull
    public final HorizontalImageTextButton installVaporgram;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final HorizontalImageTextButton setAutoChanger;

    @NonNull
    public final ImageView shareAestheticText;

    @NonNull
    public final ImageView shareSeapunkText;

    /**
     * Parameters of the same type (four ImageViews, four HorizontalImageTextButtons, two
     * MaterialSpinners, two TextViews) are told apart only by position. Swapping two of them still
     * compiles, but it binds the wrong views.
     */
    public ToolboxBinding(@NonNull RelativeLayout root,
                          @NonNull EditText aestheticInputText,
                          @NonNull TextView aestheticOutputText,
                          @NonNull MaterialSpinner aestheticTextStylesList,
                          @NonNull MaterialSpinner autoChangerDurationList,
                          @NonNull HorizontalImageTextButton convertButton,
                          @NonNull ImageView copyAestheticText,
                          @NonNull ImageView copySeapunkText,
                          @NonNull HorizontalImageTextButton generateButton,
                          @NonNull HorizontalImageTextButton installVaporgram,
                          @NonNull TextView seapunkNameLabel,
                          @NonNull HorizontalImageTextButton setAutoChanger,
                          @NonNull ImageView shareAestheticText,
                          @NonNull ImageView shareSeapunkText) {
        // Unlike the other fields, root is the layout itself, and the other thirteen views sit
        // inside it.
        this.root = root;
        this.inputText = aestheticInputText;
        this.resultText = aestheticOutputText;
        this.aestheticTextStylesList = aestheticTextStylesList;
        this.autoChangerDurationList = autoChangerDurationList;
        this.convertButton = convertButton;
        this.copyAestheticText = copyAestheticText;
        this.copySeapunkText = copySeapunkText;
        this.generateButton = generateButton;
        this.installVaporgram = installVaporgram;
        this.nameText = seapunkNameLabel;
        this.setAutoChanger = setAutoChanger;
        this.shareAestheticText = shareAestheticText;
        this.shareSeapunkText = shareSeapunkText;
    }

}
