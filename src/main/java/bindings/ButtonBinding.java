package bindings;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding of R.layout.horizontal_image_text_button: the icon and the label.
 */
public final class ButtonBinding {
    public final ImageView icon;

    public final TextView text;

    // The kind code left by the merged binding class selects nothing here.
    public ButtonBinding(ImageView icon, TextView text, int kind) {
        this.icon = icon;
        this.text = text;
    }
}
