package bindings;

import android.view.View;

/**
 * Two views held together; on the search screen first is the search box and second the style
 * spinner. kind is kept as given.
 */
public final class ViewPair {
    public final int kind;
    public final View first;
    public final View second;

    public ViewPair(View first, View second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
