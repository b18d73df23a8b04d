package app.viewer;

import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity;
import maa.vaporwave_wallpaper.utils.gifcompressor.GIFListener;

import compress.CompressionListener;

/**
 * Runnable showing the compression progress as a percentage in the viewer's dialog.
 */
public final class ProgressNotifier implements Runnable {
    public final int mode;
    public final GIFListener listener;
    public final double progress;

    /**
     * @param outputListener compression listener holding the viewer activity
     * @param progress       progress ratio, shown multiplied by 100
     * @param type           target activity: 0 GIF viewer, otherwise live wallpaper viewer
     */
    public ProgressNotifier(GIFListener outputListener, double progress, int type) {
        this.mode = type;
        this.listener = outputListener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // The cast must match the mode. A listener owned by the other activity type throws
        // ClassCastException.
        switch (mode) {
            case 0:
                ((GIFWallpaperViewerActivity) ((CompressionListener) listener)
                                .owner)
                        .progressDialog.setMessageText(
                                ((int) (progress * 100.0)) + "%");
                break;
            default:
                ((LiveWallpaperViewerActivity) ((CompressionListener) listener)
                                .owner)
                        .wallpaperLoader.setMessageText(
                                ((int) (progress * 100.0)) + "%");
                break;
        }
    }
}
