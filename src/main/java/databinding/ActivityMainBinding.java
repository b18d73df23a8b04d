/*
 * Gathers seven views of the main screen into final fields that the constructor sets once, so
 * callers reach them without repeated lookups. The constructor only copies its arguments and
 * checks nothing, so the @NonNull annotations are lint hints and not runtime checks.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Views of R.layout.activity_main that MainActivity uses, looked up by MainActivity.onCreate.
 */
public final class ActivityMainBinding {

    @NonNull
    public final RelativeLayout loadingLayoutWrapper;

    @NonNull
    public final LinearLayout otherCategoriesLayoutWrapper;

    @NonNull
    public final RelativeLayout radioLayoutWrapper;

    @NonNull
    public final TextView title;

    /**
     * Typed as a GifImageView, so this indicator is an animated GIF view and not a platform
     * ProgressBar.
     */
    @NonNull
    public final GifImageView topIndeterminateProgressBar;

    @NonNull
    public final LinearLayout wallpapersCategoriesLayoutWrapper;

    /**
     * This binding sets no adapter or layout manager on the list.
     */
    @NonNull
    public final RecyclerView wallpapersList;

    // The root view is accepted but not kept: MainActivity keeps it itself.
    public ActivityMainBinding(@NonNull RelativeLayout rootView,
                               @NonNull RelativeLayout loadingLayoutWrapper,
                               @NonNull LinearLayout otherCategoriesLayoutWrapper,
                               @NonNull RelativeLayout radioLayoutWrapper,
                               @NonNull TextView title,
                               @NonNull GifImageView topIndeterminateProgressBar,
                               @NonNull LinearLayout wallpapersCategoriesLayoutWrapper,
                               @NonNull RecyclerView wallpapersList) {
        // Each argument is stored in the field of the same name. A null passed here is stored as
        // is and only fails when a caller uses that field.
        this.loadingLayoutWrapper = loadingLayoutWrapper;
        this.otherCategoriesLayoutWrapper = otherCategoriesLayoutWrapper;
        this.radioLayoutWrapper = radioLayoutWrapper;
        this.title = title;
        this.topIndeterminateProgressBar = topIndeterminateProgressBar;
        this.wallpapersCategoriesLayoutWrapper = wallpapersCategoriesLayoutWrapper;
        this.wallpapersList = wallpapersList;
    }
}
