/*
 * Holds a relative layout root and three of its child views as final fields; kind is stored as
 * passed and selects no behaviour within this class.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout root and three of its views.
 */
public final class ViewBundle {
    public final int kind;
    public final RelativeLayout root;
    public final View first;
    public final View second;
    public final View third;

    public ViewBundle(RelativeLayout root, View first, View second, View third, int kind) {
        this.kind = kind;
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
