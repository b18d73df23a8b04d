package app.viewer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;

import maa.vaporwave_wallpaper.ui.activities.SearchWallpaperActivity;

/**
 * Editor action listener submitting the search keyword when the IME search
 * action is pressed on the search EditText.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchWallpaperActivity activity;

    /**
     * @param act search activity owning the search field
     */
    public SearchEditorActionListener(SearchWallpaperActivity act) {
        activity = act;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Surrounding whitespace is trimmed. A blank field gives an empty keyword and still
            // starts a search.
            activity.keyword =
                    ((EditText) activity
                            .searchBarViews
                            .first)
                            .getText()
                            .toString()
                            .trim();
            activity.startSearch();
            // The keyboard is hidden only if it is showing.
            if (KeyboardUtils.isSoftInputVisible(activity)) {
                KeyboardUtils.hideSoftInput(activity);
            }
            // Returning true consumes the search action. Any other action returns false, so
            // default handling runs.
            return true;
        }
        return false;
    }
}
