/*
 * Wallpaper service whose one job is to create a new VideoLiveWallpaperEngine, bound to this
 * service, each time the system asks for an engine.
 */
package maa.vaporwave_wallpaper.utils.videolivewallpaper;

import videowallpaper.VideoLiveWallpaperEngine;

import android.service.wallpaper.WallpaperService;

import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class VideoLiveWallpaperService extends WallpaperService {
    @Override
    public final WallpaperService.Engine onCreateEngine() {
        return new VideoLiveWallpaperEngine(this);
    }
}
