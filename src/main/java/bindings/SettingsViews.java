/*
 * Holds the settings screen's root and the views its activity and listeners use as final fields,
 * set once in the constructor in the same order they are declared.
 */
package bindings;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

/**
 * Views of the settings screen (activity_settings) that the activity and its listeners use.
 */
public final class SettingsViews {
    public final RelativeLayout root;
    public final TextView appVersion;
    public final Button contactButton;
    public final CheckBox shuffleCheckBox;
    public final Button privacyPolicyButton;
    /**
     * radioStationsList is the MaterialSpinner library view, not a platform Spinner, so its
     * selection API is the library's.
     */
    public final MaterialSpinner radioStationsList;
    public final HorizontalImageTextButton restartButton;
    public final TextView title;
    public final Button visitWebsiteButton;

    /**
     * Arguments are positional and several share a type (three Buttons, two TextViews), so swapped
     * arguments still compile but wire the wrong views.
     */
    public SettingsViews(RelativeLayout root, TextView appVersion, Button contactButton, CheckBox shuffleCheckBox,
                         Button privacyPolicyButton, MaterialSpinner radioStationsList,
                         HorizontalImageTextButton restartButton, TextView title, Button visitWebsiteButton) {
        this.root = root;
        this.appVersion = appVersion;
        this.contactButton = contactButton;
        this.shuffleCheckBox = shuffleCheckBox;
        this.privacyPolicyButton = privacyPolicyButton;
        this.radioStationsList = radioStationsList;
        this.restartButton = restartButton;
        this.title = title;
        this.visitWebsiteButton = visitWebsiteButton;
    }
}
