package app.viewer;

import android.widget.EditText;

import maa.vaporwave_wallpaper.ui.activities.SearchWallpaperActivity;

/**
 * Runnable used to give focus to the search field, optionally chained with a
 * second focus request posted on the search field view.
 */
public final class SearchFocusRunnable implements Runnable {
    public final int mode;
    public final SearchWallpaperActivity activity;

    /**
     * @param act  search activity owning the search field
     * @param type 0 to post a focus request on the field, otherwise request focus directly
     */
    public SearchFocusRunnable(SearchWallpaperActivity act, int type) {
        mode = type;
        activity = act;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ((EditText) activity.searchBarViews.first).post(
                        new SearchFocusRunnable(activity, 1));
                break;
            default:
                ((EditText) activity.searchBarViews.first).requestFocus();
                break;
        }
    }
}
