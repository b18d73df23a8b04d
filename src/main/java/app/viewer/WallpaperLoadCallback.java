package app.viewer;

import android.os.Handler;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

import app.input.WallpaperHolder;
import app.tasks.TaskObserver;
import app.scheduling.DelayedTask;
import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.SearchWallpaperActivity;

import pl.droidsonroids.gif.GifImageView;

// kind 0 handles search results for a SearchWallpaperActivity; any other kind hands a string result to a WallpaperHolder
public final class WallpaperLoadCallback implements TaskObserver {
    public final int kind;
    public final Object target;

    /**
     * target's type must match kind: SearchWallpaperActivity for kind 0, WallpaperHolder for any
     * other value. A mismatch only fails later, as a ClassCastException in onSuccess or onError.
     */
    public WallpaperLoadCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 0 -> {
                // For kind 0 the result must be an ArrayList of backgrounds.
                ArrayList backgrounds = (ArrayList) result;
                SearchWallpaperActivity target = (SearchWallpaperActivity) this.target;
                target.loadingPage = false;
                target.views.loadingLayout.setVisibility(View.GONE);
                ((GifImageView) target.searchLoader.primary).setFreezesAnimation(true);
                // An empty page ends paging. The empty-state message appears only on the first
                // page, so results already shown stay visible.
                if (backgrounds.isEmpty()) {
                    target.hasMorePages = false;
                    if (target.firstPage) {
                        target.views.emptyLayout.setVisibility(View.VISIBLE);
                        target.resultViews.content.setText(StringUtils.getString(R.string.no_result_found));
                        target.views.loadingGif.setFreezesAnimation(true);
                        target.views.loadingGif.setVisibility(View.INVISIBLE);
                    }
                } else target.runOnUiThread(new DelayedTask(this, backgrounds, 24));
                // These run after both branches, so the loader is hidden and firstPage is cleared
                // whatever the page size.
                target.views.loadingGif.setVisibility(View.INVISIBLE);
                target.views.loadingLayout.setVisibility(View.GONE);
                target.firstPage = false;
            }
            // The result must be a String. It is handed over 1500 ms later on the calling thread's
            // looper.
            default -> (new Handler()).postDelayed(new DelayedTask((String) result, (WallpaperHolder) target, 26), 1500);
        }
    }

    @Override
    public final void onError(Exception e) {
        switch (kind) {
            case 0 -> {
                SearchWallpaperActivity target = (SearchWallpaperActivity) this.target;
                target.loadingPage = false;
                // Any failure on kind 0 shows the empty state, even when earlier pages are already
                // loaded. The first page's loading layout is hidden so it does not cover it.
                target.views.loadingLayout.setVisibility(View.GONE);
                target.views.emptyLayout.setVisibility(View.VISIBLE);
                target.resultViews.content.setText(StringUtils.getString(R.string.no_result_found));
                target.views.loadingGif.setFreezesAnimation(true);
                target.views.loadingGif.setVisibility(View.INVISIBLE);
                LogUtils.dTag("dfzser", "loadBackgrounds throw error : " + e.getMessage());
            }
            default -> {
                ((WallpaperHolder) target).dismissLoadingDialog();
                ToastUtils.showLong(R.string.toast_something_went_wrong);
            }
        }
    }
}
