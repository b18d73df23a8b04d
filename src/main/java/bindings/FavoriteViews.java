package bindings;

import android.view.View;

/**
 * Views of the favorites screen (activity_favorite) by slot: first the empty-state wrapper, second
 * the title, third the categories wrapper and fourth the list.
 */
public final class FavoriteViews {
    public View first;
    public View second;
    public View third;
    public View fourth;
}
