package views;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * Row binding with a RelativeLayout root and three child views: the ringtone row (download
 * button, play/pause button, name) and the favourite radio song row (delete button, date, song).
 */
public final class RowBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final View actionButton;

    @NonNull
    public final View middleView;

    @NonNull
    public final View titleView;

    public RowBinding(@NonNull RelativeLayout root, @NonNull View actionButton,
                      @NonNull View middleView, @NonNull View titleView) {
        this.root = root;
        this.actionButton = actionButton;
        this.middleView = middleView;
        this.titleView = titleView;
    }
}
