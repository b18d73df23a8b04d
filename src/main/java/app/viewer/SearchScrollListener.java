package app.viewer;

import androidx.recyclerview.widget.RecyclerView;

import maa.vaporwave_wallpaper.ui.activities.SearchWallpaperActivity;

/**
 * Scroll listener loading the next page when the end of the search results
 * grid comes near.
 */
public final class SearchScrollListener extends RecyclerView.OnScrollListener {
    public final SearchWallpaperActivity activity;

    /**
     * @param act search activity owning the results grid
     */
    public SearchScrollListener(SearchWallpaperActivity act) {
        activity = act;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Check if we are near the end of the list
        if (activity.resultAdapter != null) {
            int lastVisible =
                    activity.layoutManager.findLastVisibleItemPosition();
            int totalCount = activity.resultAdapter.results.size();
            // A page is requested once the item count is at most three past the last visible
            // position. With 20 items and position 17 visible, 20 <= 20 loads the next page,
            // unless the page before it is still loading.
            if (activity.hasMorePages && !activity.loadingPage
                    && totalCount <= lastVisible + 3) {
                activity.currentPage++;
                activity.loadSearchResults();
            }
        }
    }
}
