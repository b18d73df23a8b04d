/*
 * Plays a video file from the device on the live wallpaper surface. onSurfaceCreated reads the
 * stored path and builds the player, onVisibilityChanged toggles whether it plays, and
 * onSurfaceDestroyed or onDestroy releases it. The player field is shared by these callbacks. It
 * is null until a surface comes up with an existing file and is nulled again on release, so each
 * callback checks it first.
 */
package videowallpaper;

import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;

import com.blankj.utilcode.util.SPUtils;

import java.io.File;

/**
 * Plays the MP4 whose path the viewers stored under PATH_KEY on the wallpaper surface, muted and
 * in a loop. Playback pauses while the wallpaper is hidden.
 */
@UnstableApi
public final class VideoLiveWallpaperEngine extends WallpaperService.Engine {
    /**
     * Preference key read in onSurfaceCreated, where a writer must store a file path under exactly
     * this string.
     */
    public static final String PATH_KEY = "videoLiveWallpaperPath";

    public final WallpaperService service;
    public ExoPlayer player;

    public VideoLiveWallpaperEngine(WallpaperService service) {
        // Qualified superclass call, needed because Engine is an inner class of WallpaperService
        // and must be bound to the enclosing service instance.
        service.super();
        this.service = service;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        String path = SPUtils.getInstance().getString(PATH_KEY, null);
        // A missing key or a vanished file returns before any player is built, so the later
        // callbacks find null and do nothing.
        if (path == null || !new File(path).exists()) {
            return;
        }
        player = new ExoPlayer.Builder(service).build();
        // The surface, media item, loop and volume are all set before prepare() starts loading,
        // and play-when-ready comes last so playback begins once the item is ready.
        player.setVideoSurfaceHolder(holder);
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setVolume(0f);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (player != null) {
            // Hiding only clears play-when-ready and keeps the player and its position, so showing
            // again resumes from there.
            player.setPlayWhenReady(visible);
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Nulling after release keeps onVisibilityChanged from touching a released player.
            player.release();
            player = null;
        }
        super.onSurfaceDestroyed(holder);
    }

    @Override
    public void onDestroy() {
        // If onSurfaceDestroyed already released the player, the field is null here and nothing is
        // released twice.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
