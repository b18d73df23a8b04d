package preview;

import android.view.View;

/**
 * A preview image and the colour bar shown beside it.
 */
public final class PreviewBinding {
    public final View previewImage;
    public final View colorSeekBar;

    public PreviewBinding(View previewImage, View colorSeekBar) {
        this.previewImage = previewImage;
        this.colorSeekBar = colorSeekBar;
    }
}
