package app.viewer;

import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;

public final class ProgressRunnable implements Runnable {
    public final GIFWallpaperViewerActivity activity;

    public final int index;

    public final int total;

    public ProgressRunnable(GIFWallpaperViewerActivity gifActivity, int index, int total) {
        activity = gifActivity;
        this.index = index;
        this.total = total;
    }

    @Override
    public final void run() {
        // Index 4 of total 10 gives (5 / 10) * 100 = 50%, and the last index gives 100. A total of
        // 0 makes the float infinite, which casts to Integer.MAX_VALUE and shows nothing.
        int percentage = (int) (((float) (index + 1) / total) * 100.0F);
        // Values above 100 leave the progress text unchanged.
        if (percentage < 101) {
            activity.progressDialog.setMessageText(percentage + "%");
        }
    }
}
