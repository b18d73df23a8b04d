package app.viewer;

import com.jaredrummler.materialspinner.MaterialSpinner;

import maa.vaporwave_wallpaper.ui.activities.SearchWallpaperActivity;

/**
 * Spinner listener updating the active search style from the selected spinner
 * entry and triggering a new search.
 */
public final class SearchSpinnerListener implements MaterialSpinner.OnItemSelectedListener {
    public final SearchWallpaperActivity activity;

    /**
     * @param act search activity owning the spinner
     */
    public SearchSpinnerListener(SearchWallpaperActivity act) {
        activity = act;
    }

    @Override
    public void onItemSelected(
            MaterialSpinner view, int position, long id, Object item) {
        // position indexes styles directly, so the spinner entries must follow the array's order.
        // toLowerCase() uses the default locale.
        activity.currentStyle =
                activity.styles[position]
                        .toLowerCase();
        activity.startSearch();
    }
}
