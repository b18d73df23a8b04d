package app.viewer;

import android.view.View;

import maa.vaporwave_wallpaper.ui.activities.FavoriteActivity;

/**
 * Each mode selects one tab with its category: 0 wallpapers as 1, 1 live wallpapers as 2, 2 GIFs
 * as 3, any other radio songs as 4. The viewers store favorites under 1 and 3.
 */
public final class FavoriteSortClickListener implements View.OnClickListener {
    public final int mode;

    public final FavoriteActivity activity;

    public FavoriteSortClickListener(FavoriteActivity favoriteActivity, int mode) {
        this.mode = mode;
        activity = favoriteActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                activity.selectCategory(activity.categoryButtons.fourthButton, 1);
                return;
            case 1:
                activity.selectCategory(activity.categoryButtons.secondButton, 2);
                return;
            case 2:
                activity.selectCategory(activity.categoryButtons.firstButton, 3);
                return;
            default:
                activity.selectCategory(activity.categoryButtons.thirdButton, 4);
        }
    }
}
