package bindings;

import android.view.View;

/**
 * A bottom sheet's root and eight of its views, in the order the inflating code passes them.
 */
public final class LayoutBinding {
    public final View root;
    public final View first;
    public final View second;
    public final View third;
    public final View fourth;
    public final View fifth;
    public final View sixth;
    public final View seventh;
    public final View eighth;

    public LayoutBinding(View root, View first, View second, View third, View fourth, View fifth, View sixth,
                         View seventh, View eighth) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
    }
}
