/*
 * Wraps a root view and its required message TextView. bind finds the child by R.id.content and
 * throws a NullPointerException naming the missing ID, so a layout without it fails at bind time
 * and not at first use.
 */
package layouts;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import maa.vaporwave_wallpaper.R;

/**
 * Empty-state binding: content is the message TextView inside a result layout wrapper.
 */
public final class EmptyStateBinding {
    public final View root;
    public final TextView content;

    public EmptyStateBinding(View root, TextView content) {
        this.root = root;
        this.content = content;
    }

    public static EmptyStateBinding bind(View root) {
        // Searches the root's descendants; null means the layout lacks this ID.
        TextView content = ViewBindings.findChildViewById(root, R.id.content);
        if (content == null) {
            String resourceName = root.getResources().getResourceName(R.id.content);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new EmptyStateBinding(root, content);
    }
}
