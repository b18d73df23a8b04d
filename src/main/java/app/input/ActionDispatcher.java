/*
 * Routes several unrelated callbacks through one class, choosing the behaviour by the integer kind
 * given at construction. As a TaskSource, subscribe does background work for kinds 20 and 21
 * (downloading a GIF to cache and deriving frame timing) and for kind 22 (choosing a search
 * result's title or link from a HEAD request). Any other kind extracts a bitmap's palette, and
 * each result or exception goes to the ResultEmitter. onItemSelected handles spinner choices for
 * kind 23, kind 24 and the rest, saving the chosen setting through SPUtils. The palette path hands
 * the emitter to a second instance of kind 27, whose onGenerated delivers the colours.
 */
package app.input;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import com.blankj.utilcode.util.SPUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.SettingsActivity;
import maa.vaporwave_wallpaper.ui.activities.ToolboxActivity;
import maa.vaporwave_wallpaper.utils.DownloaderHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import pl.droidsonroids.gif.GifDrawable;

import radioplayer.RadioStations;

import app.results.ResultEmitter;

import app.search.SearchResult;

import app.sources.TaskSource;

import app.storage.StorageUtils;

import bralerex.DisplayMode;

public final class ActionDispatcher implements TaskSource, MaterialSpinner.OnItemSelectedListener, Palette.PaletteAsyncListener {
    // Selects which of the callback behaviours this instance performs on target.
    public final int kind;
    /**
     * Each branch casts this to a kind-specific type, so a mismatched pairing throws
     * ClassCastException. In subscribe the cast happens before the try, so that exception
     * propagates instead of reaching the emitter.
     */
    public final Object target;

    public ActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void subscribe(ResultEmitter emitter) {
        String resultUrl;
        switch (this.kind) {
            case 20:
                GIFWallpaperViewerActivity gifViewerActivity = (GIFWallpaperViewerActivity) this.target;
                try {
                    String cachePath = StorageUtils.getCachePath(gifViewerActivity.appContext, "gif_set_wallpaper_cache.gif");
                    DownloaderHelper.downloadFile(gifViewerActivity.wallpaperUrl, cachePath);
                    // An already loaded drawable is kept, so the frame timing comes from it rather
                    // than from the freshly downloaded file.
                    if (gifViewerActivity.gifDrawable == null) {
                        gifViewerActivity.gifDrawable = new GifDrawable(cachePath);
                    }
                    int duration = gifViewerActivity.gifDrawable.getDuration();
                    int numberOfFrames = gifViewerActivity.gifDrawable.getNumberOfFrames();
                    // For example, 2000 ms and 40 frames give 20 fps and a key frame interval of
                    // 1.5. A zero duration makes the float division yield Infinity instead of
                    // throwing.
                    float seconds = duration / 1000.0f;
                    float frames = numberOfFrames;
                    float framesPerSecond = frames / seconds;
                    gifViewerActivity.frameRate = framesPerSecond;
                    gifViewerActivity.keyFrameInterval = 30 / framesPerSecond;
                    emitter.onSuccess(cachePath);
                    return;
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
            case 21:
                LiveWallpaperViewerActivity liveWallpaperViewerActivity = (LiveWallpaperViewerActivity) this.target;
                try {
                    GifDrawable gifDrawable = liveWallpaperViewerActivity.liveWallpaperDrawable;
                    // Stops a running animation before the cache file is downloaded again.
                    if (gifDrawable != null && gifDrawable.isRunning()) {
                        liveWallpaperViewerActivity.liveWallpaperDrawable.stop();
                    }
                    String cachePath = StorageUtils.getCachePath(liveWallpaperViewerActivity.appContext, "vw_wallpapers_cache.gif");
                    DownloaderHelper.downloadFile(liveWallpaperViewerActivity.wallpaperUrl, cachePath);
                    // A fresh drawable is built only for measuring; it is not stored on the
                    // activity.
                    GifDrawable gifDrawable2 = new GifDrawable(cachePath);
                    int duration2 = gifDrawable2.getDuration();
                    int numberOfFrames2 = gifDrawable2.getNumberOfFrames();
                    // Same arithmetic as case 20: 3000 ms and 45 frames give 15 fps and a key frame
                    // interval of 2.0.
                    float seconds = duration2 / 1000.0f;
                    float frames = numberOfFrames2;
                    float framesPerSecond = frames / seconds;
                    liveWallpaperViewerActivity.frameRate = framesPerSecond;
                    liveWallpaperViewerActivity.keyFrameInterval = 30 / framesPerSecond;
                    emitter.onSuccess(cachePath);
                    return;
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
            case 22:
                SearchResult searchResult = (SearchResult) this.target;
                try {
                    String title = searchResult.title;
                    String link = searchResult.link;
                    // A HEAD request that follows redirects fetches only the headers. A missing
                    // Content-Type yields the empty default, which leads to the link being
                    // emitted.
                    String header = new OkHttpClient.Builder().followRedirects(true).build().newCall(new Request.Builder().url(link).head().build()).execute().header("Content-Type", "");
                    // An HTML page emits the result's title; any other content type emits its
                    // link.
                    if (header != null && header.contains("text/html")) {
                        resultUrl = title;
                    } else {
                        resultUrl = link;
                    }
                    emitter.onSuccess(resultUrl);
                    return;
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
            default:
                Bitmap bitmap = (Bitmap) this.target;
                try {
                    // Palette generation runs asynchronously, and the kind-27 instance carries the
                    // emitter so that onGenerated completes it. Only exceptions thrown while
                    // starting generation go to onError.
                    Palette.from(bitmap).generate(new ActionDispatcher(emitter, 27));
                    return;
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
        }
    }

    @Override
    public final void onItemSelected(MaterialSpinner materialSpinner, int position, long id, Object obj) {
        // The position is used directly on each array or list, so an out-of-range position
        // throws.
        switch (this.kind) {
            case 23:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                settingsActivity.radioStationIndex = position;
                // The field receives the URL string at this position, and that string is saved
                // together with the index.
                settingsActivity.radioStationName = RadioStations.urls[position];
                SPUtils.getInstance().put("currentRadioStationURL", settingsActivity.radioStationName);
                SPUtils.getInstance().put("currentRadioStationIndex", settingsActivity.radioStationIndex);
                YoYo.with(Techniques.Shake).playOn(settingsActivity.views.radioStationsList);
                return;
            case 24:
                ToolboxActivity toolboxActivity = (ToolboxActivity) this.target;
                // The mode is set before the check, so blank input still changes it; blank text
                // only triggers a shake.
                toolboxActivity.displayMode = DisplayMode.entries.get(position);
                String inputText = toolboxActivity.viewBinding.inputText.getText().toString();
                if (inputText.isEmpty() || inputText.trim().isEmpty()) {
                    YoYo.with(Techniques.Shake).playOn(toolboxActivity.viewBinding.inputText);
                    return;
                }
                return;
            default:
                // Here the target is an array of durations aligned with the spinner's items, and
                // both the index and the chosen value are persisted.
                long[] durations = (long[]) this.target;
                long duration = durations[position];
                SPUtils.getInstance().put("autoChangerDurationIndex", position);
                SPUtils.getInstance().put("autoChangerDuration", duration);
                return;
        }
    }

    /**
     * Kind 27: the palette built by the default branch of subscribe. Its swatch colours go to the
     * emitter in `target` as a list of ARGB ints; a palette that could not be built gives an empty
     * list.
     */
    @Override
    public final void onGenerated(Palette palette) {
        // Each swatch's RGB colour is added in the order that getSwatches returns them.
        List<Integer> colors = new ArrayList<>();
        if (palette != null) {
            for (Palette.Swatch swatch : palette.getSwatches()) {
                colors.add(swatch.getRgb());
            }
        }
        ((ResultEmitter) this.target).onSuccess(colors);
    }
}
