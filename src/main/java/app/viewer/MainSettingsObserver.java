/*
 * Reacts to a changed category value by loading that category and syncing the category buttons.
 * The button mapped to the value is animated as pressed, and every other button is released. Null
 * values are ignored.
 */
package app.viewer;

import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.Objects;

import maa.vaporwave_wallpaper.ui.activities.MainActivity;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;

/**
 * Observer loading the selected category and highlighting its button.
 */
public final class MainSettingsObserver implements Observer {
    public final MainActivity activity;

    /**
     * @param act main activity to update on change
     */
    public MainSettingsObserver(MainActivity act) {
        activity = act;
    }

    @Override
    public final void onChanged(Object result) {
        String settingsCategory = (String) result;
        if (settingsCategory != null) {
            activity.loadCategory(settingsCategory);
            Map<HorizontalImageTextButton, String> categoryMap =
                    activity.buildCategoryUrls();
            // Iterate all mappings
            for (Map.Entry<HorizontalImageTextButton, String>
                    entry : categoryMap.entrySet()) {
                HorizontalImageTextButton button = entry.getKey();
                // Every button whose mapped value equals the category is pressed, so duplicate
                // values would leave several pressed.
                if (Objects.equals(entry.getValue(), settingsCategory)) {
                    button.animatePress(true);
                } else {
                    button.animateRelease();
                }
            }
        }
    }
}
