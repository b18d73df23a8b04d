/*
 * Holds seven views of the search screen in final fields, each set once by the constructor with no
 * lookup or null check. Two are stored under other names: resultLayout as emptyLayout and
 * topProgressBar as loadingGif.
 */
package screens;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Views of the search screen (activity_search). emptyLayout is resultLayoutWrapper (the empty-state
 * message) and loadingGif is topIndeterminateProgressBar.
 */
public final class SearchViews {
    public final RelativeLayout root;
    public final RelativeLayout loadingLayout;
    public final RelativeLayout emptyLayout;
    public final RelativeLayout searchLayout;
    public final RecyclerView searchResult;
    public final TextView title;
    /**
     * A GifImageView, so the loading indicator plays an animated GIF.
     */
    public final GifImageView loadingGif;

    /**
     * The four RelativeLayout parameters come first and are told apart only by position, so
     * reordering them compiles but binds the wrong layouts.
     */
    public SearchViews(RelativeLayout root, RelativeLayout loadingLayout, RelativeLayout resultLayout,
                       RelativeLayout searchLayout, RecyclerView searchResult, TextView title,
                       GifImageView topProgressBar) {
        this.root = root;
        this.loadingLayout = loadingLayout;
        this.emptyLayout = resultLayout;
        this.searchLayout = searchLayout;
        this.searchResult = searchResult;
        this.title = title;
        this.loadingGif = topProgressBar;
    }
}
