/*
 * Groups the main screen's views (three RelativeLayouts, a RecyclerView, an error TextView and a
 * GifImageView) into final fields that only the constructor sets.
 */
package layout.bindings;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import pl.droidsonroids.gif.GifImageView;

public final class MainScreenBinding {

    @NonNull
    public final RelativeLayout emptyLayout;

    @NonNull
    public final RelativeLayout loadingLayout;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final GifImageView gifView;

    // The root view is accepted but not kept.
    public MainScreenBinding(@NonNull RelativeLayout rootView,
                             @NonNull RelativeLayout emptyLayout,
                             @NonNull RelativeLayout loadingLayout,
                             @NonNull RelativeLayout contentLayout,
                             @NonNull RecyclerView recyclerView,
                             @NonNull TextView errorText,
                             @NonNull GifImageView gifView) {
        // Parameter order differs from field order: contentLayout is fourth and errorText sixth.
        // Callers must follow the parameter list, not the field declarations, and because the
        // RelativeLayout parameters share a type, swapping them would compile and bind the wrong
        // view.
        this.emptyLayout = emptyLayout;
        this.loadingLayout = loadingLayout;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.errorText = errorText;
        this.gifView = gifView;
    }

}
