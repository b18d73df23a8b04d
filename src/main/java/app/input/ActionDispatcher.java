package app.input;

import accessibility.CommandArguments;
import accessibility.ViewCommand;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.Z_2;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.container.ReorderingSeiMessageQueue;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadException;
import androidx.media3.exoplayer.source.preload.PreloadManagerListener;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.RandomTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleExtractor;
import androidx.media3.extractor.ts.SeiReader;

import backend.HttpResponse;
import backend.TransportBackend;

import builders.TaskBuilder;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.f_2;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.jaredrummler.materialspinner.MaterialSpinner;

import encoding.EncodingException;

import events.EventCallback;

import fetch.FetchResult;

import imaging.BitmapWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.EncoderConfig;
import json.JsonWriterContext;

import listeners.ActionListener;

import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity;
import maa.vaporwave_wallpaper.ui.activities.SearchWallpaperActivity;
import maa.vaporwave_wallpaper.ui.activities.SettingsActivity;
import maa.vaporwave_wallpaper.ui.activities.ToolboxActivity;
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton;
import maa.vaporwave_wallpaper.utils.DownloaderHelper;
import maa.vaporwave_wallpaper.utils.gifcompressor.GIFListener;
import maa.vaporwave_wallpaper.utils.gifcompressor.engine.Engine;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal._UtilJvmKt;

import pl.droidsonroids.gif.GifDrawable;

import providers.TargetProvider;

import radio.RadioStations;

import results.ShareResultCallback;

import app.search.SearchResult;

import share.ShareCallback;

import storage.StorageUtils;

import subtitles.CuesListener;

import tasks.BitmapTask;

import bralerex.DisplayMode;

import tracking.ActivityTracker;

import transport.LogRequest;
import transport.LogResponseParser;

import wrappers.RunnableWrapper;

/**
 * One object serves many callback interfaces. `kind` picks the branch inside the methods that
 * switch on it, and `target` is cast to whatever that branch expects. A kind/target pair that does
 * not match fails only when the callback runs, with a ClassCastException.
 */
public final class ActionDispatcher implements TargetProvider, EventListener.Factory, ListenerSet.IterationFinishedEvent, ActionListener, ListenerSet.Event, DefaultTrackSelector.TrackInfo.Factory, TrackSelectionUtil.AdaptiveTrackSelectionFactory, BinarySearchSeeker.SeekTimestampConverter, Consumer, ReorderingSeiMessageQueue.SeiConsumer, ViewCommand, CanvasCompat.CanvasOperation, ObjectConstructor, SuccessContinuation, ShareCallback, MaterialSpinner.OnItemSelectedListener, EventCallback, Engine.ProgressCallback {
    // Selects which of the callback behaviours this instance performs on target.
    public final int kind;
    /**
     * Its runtime type must match the cast used by the branch that `kind` selects.
     */
    public final Object target;

    public ActionDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Every branch reports exactly once, through onSuccess or onError, and then returns. Only the
     * default branch reports later, through the task it starts.
     */
    @Override
    public final void prepareWallpaper(ShareResultCallback shareResultCallback) {
        String resultUrl;
        switch (this.kind) {
            case 20:
                GIFWallpaperViewerActivity gIFWallpaperViewerActivity = (GIFWallpaperViewerActivity) this.target;
                int unsetValue = GIFWallpaperViewerActivity.UNSET_VALUE;
                try {
                    String cachePath = StorageUtils.getCachePath(gIFWallpaperViewerActivity.appContext, "gif_set_wallpaper_cache.gif");
                    DownloaderHelper.downloadGif(gIFWallpaperViewerActivity.wallpaperUrl, cachePath);
                    // The drawable is created only when none exists yet. After that it is reused,
                    // and the timing below is read from it.
                    if (gIFWallpaperViewerActivity.gifDrawable == null) {
                        gIFWallpaperViewerActivity.gifDrawable = new GifDrawable(cachePath);
                    }
                    int duration = gIFWallpaperViewerActivity.gifDrawable.getDuration();
                    int numberOfFrames = gIFWallpaperViewerActivity.gifDrawable.getNumberOfFrames();
                    // Example: 2000 ms and 50 frames give 2.0 s, so 25 frames per second and a key
                    // frame interval of 30 / 25 = 1.2. A zero duration yields Infinity (or NaN
                    // with zero frames) rather than an exception, because this is float division.
                    float seconds = duration / 1000.0f;
                    float frames = numberOfFrames;
                    float framesPerSecond = frames / seconds;
                    gIFWallpaperViewerActivity.frameRate = framesPerSecond;
                    gIFWallpaperViewerActivity.keyFrameInterval = 30 / framesPerSecond;
                    shareResultCallback.onSuccess(cachePath);
                    return;
                } catch (Exception e) {
                    shareResultCallback.onError(e);
                    return;
                }
            case 21:
                LiveWallpaperViewerActivity liveWallpaperViewerActivity = (LiveWallpaperViewerActivity) this.target;
                int liveRequestNone = LiveWallpaperViewerActivity.REQUEST_NONE;
                try {
                    GifDrawable gifDrawable = liveWallpaperViewerActivity.liveWallpaperDrawable;
                    // A running drawable is stopped before the cache file is rewritten. A null or
                    // already stopped drawable is left alone.
                    if (gifDrawable != null && gifDrawable.isRunning()) {
                        liveWallpaperViewerActivity.liveWallpaperDrawable.stop();
                    }
                    String cachePath = StorageUtils.getCachePath(liveWallpaperViewerActivity.appContext, "vw_wallpapers_cache.gif");
                    DownloaderHelper.downloadGif(liveWallpaperViewerActivity.wallpaperUrl, cachePath);
                    // A new drawable is made on every call and is not stored. Only its derived
                    // timing values are kept.
                    GifDrawable gifDrawable2 = new GifDrawable(cachePath);
                    int duration2 = gifDrawable2.getDuration();
                    int numberOfFrames2 = gifDrawable2.getNumberOfFrames();
                    // Same arithmetic as case 20: 3000 ms and 45 frames give 15 fps and a scale of
                    // 2.0.
                    float seconds = duration2 / 1000.0f;
                    float frames = numberOfFrames2;
                    float framesPerSecond = frames / seconds;
                    liveWallpaperViewerActivity.loadingSpeed = framesPerSecond;
                    liveWallpaperViewerActivity.loadingScale = 30 / framesPerSecond;
                    shareResultCallback.onSuccess(cachePath);
                    return;
                } catch (Exception e) {
                    shareResultCallback.onError(e);
                    return;
                }
            case 22:
                SearchResult searchResult = (SearchResult) this.target;
                int searchRequestNone = SearchWallpaperActivity.REQUEST_NONE;
                try {
                    String title = searchResult.title;
                    String link = searchResult.link;
                    // This is a blocking HEAD request that follows redirects, so the Content-Type
                    // comes from the final response. A missing header gives the default "", not
                    // null.
                    String header = new OkHttpClient.Builder().followRedirects(true).build().newCall(new Request.Builder().url(link).head().build()).execute().header("Content-Type", "");
                    // contains() also matches values with parameters, such as "text/html;
                    // charset=utf-8". For an HTML page the title is reported instead of the link.
                    if (header != null && header.contains("text/html")) {
                        resultUrl = title;
                    } else {
                        resultUrl = link;
                    }
                    shareResultCallback.onSuccess(resultUrl);
                    return;
                } catch (Exception e) {
                    shareResultCallback.onError(e);
                    return;
                }
            default:
                // The bitmap is processed on the shared thread pool, and the result goes to the
                // callback through a kind 27 dispatcher. This method returns before that work
                // ends, so the catch covers only setup and submission.
                Bitmap bitmap = (Bitmap) this.target;
                try {
                    BitmapWrapper bitmapWrapper = new BitmapWrapper(bitmap);
                    new BitmapTask(bitmapWrapper, new ActionDispatcher(shareResultCallback, 27)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Bitmap) bitmapWrapper.bitmap);
                    return;
                } catch (Exception e) {
                    shareResultCallback.onError(e);
                    return;
                }
        }
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            // Kind 10 forwards cues to the extractor. Every other kind expects a CuesListener
            // target.
            case 10:
                SubtitleExtractor.a((SubtitleExtractor) this.target, (CuesWithTiming) obj);
                return;
            default:
                ((CuesListener) this.target).onCues((CuesWithTiming) obj);
                return;
        }
    }

    @Override
    public final Object getTarget(TaskBuilder taskBuilder) {
        return this.target;
    }

    /**
     * Sends the request as gzipped JSON and turns failures into response values. Connect and host
     * failures give 500; encode or write failures give 400. A 301, 302 or 307 returns its
     * Location, any other non-200 code returns without reading the body, and a 200 reads a delay
     * from the body.
     */
    public final HttpResponse postRequest(WallpaperHolder wallpaperHolder) throws IOException {
        TransportBackend backend = (TransportBackend) this.target;
        URL url = (URL) wallpaperHolder.primary;
        String logTag = f_2.B("CctTransportBackend");
        if (Log.isLoggable(logTag, 4)) {
            Log.i(logTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 s. The read timeout comes from the backend.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed, so the caller receives the Location, which is read below.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.2.0 android/");
        // This header has to agree with the GZIPOutputStream that wraps the body below.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) wallpaperHolder.tertiary;
        // The key header is sent only when a key is present.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    ActivityTracker activityTracker = backend.dataEncoder;
                    LogRequest request = (LogRequest) wallpaperHolder.secondary;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                    EncoderConfig encoderConfig = (EncoderConfig) activityTracker.payload;
                    JsonWriterContext jsonContext = new JsonWriterContext(bufferedWriter, encoderConfig.objectEncoders, encoderConfig.valueEncoders, encoderConfig.fallbackEncoder, encoderConfig.ignoreNulls);
                    jsonContext.encode(request);
                    jsonContext.finish();
                    // The writer is never closed, so without this flush its buffered JSON would
                    // not reach the gzip stream before that stream closes.
                    jsonContext.writer.flush();
                } catch (Throwable writeError) {
                    try {
                        // If closing fails after a write error, the close error is attached as
                        // suppressed so the original error is the one rethrown.
                        gZIPOutputStream.close();
                    } catch (Throwable closeError) {
                        writeError.addSuppressed(closeError);
                    }
                    throw writeError;
                }
                // The gzip stream is closed before the raw stream so that its trailer is written.
                gZIPOutputStream.close();
            } catch (Throwable streamError) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable closeError) {
                        streamError.addSuppressed(closeError);
                    }
                }
                throw streamError;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            f_2.w("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new HttpResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            f_2.w("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new HttpResponse(400, null, 0L);
        }
        // From here on, IOExceptions reach the caller instead of being mapped to 400 or 500.
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = f_2.B("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", Integer.valueOf(responseCode)));
        }
        f_2.r("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        f_2.r("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Only these three codes are treated as redirects. Any other 3xx code returns as a plain
        // non-200 response.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return new HttpResponse(responseCode, null, 0L);
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            HttpResponse response;
            try {
                // The body is decompressed only when the server declares gzip encoding.
                InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    long delayMillis = LogResponseParser.parse(new BufferedReader(new InputStreamReader(gZIPInputStream))).delayMillis;
                    response = new HttpResponse(responseCode, null, delayMillis);
                } catch (Throwable readError) {
                    if (gZIPInputStream != null) {
                        try {
                            gZIPInputStream.close();
                        } catch (Throwable closeError) {
                            readError.addSuppressed(closeError);
                        }
                    }
                    throw readError;
                }
                if (gZIPInputStream != null) {
                    gZIPInputStream.close();
                }
            } catch (Throwable streamError) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        streamError.addSuppressed(closeError);
                    }
                }
                throw streamError;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return response;
        }
        String headerField = httpURLConnection.getHeaderField("Location");
        // A missing or relative Location makes new URL throw MalformedURLException.
        return new HttpResponse(responseCode, new URL(headerField), 0L);
    }

    @Override // com.google.gson.internal.ObjectConstructor
    public final Object construct() {
        // Kind 16 builds the object through a Constructor target. Every other kind treats target
        // as a Class.
        switch (this.kind) {
            case 16:
                return ConstructorConstructor.s((Constructor) this.target);
            default:
                return ConstructorConstructor.e((Class) this.target);
        }
    }

    @Override // androidx.media3.container.ReorderingSeiMessageQueue.SeiConsumer
    public final void consume(long j, ParsableByteArray parsableByteArray) {
        SeiReader.a((SeiReader) this.target, j, parsableByteArray);
    }

    @Override // androidx.media3.exoplayer.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public final List create(int i, TrackGroup trackGroup, int[] iArr) {
        return DefaultTrackSelector.b((DefaultTrackSelector.Parameters) this.target, i, trackGroup, iArr);
    }

    @Override // androidx.media3.exoplayer.trackselection.TrackSelectionUtil.AdaptiveTrackSelectionFactory
    public final ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.target, definition);
    }

    /**
     * Returns true only when the call at the end yields null. A failed permission request returns
     * false so that the caller can fall back.
     */
    public final boolean commitContent(RunnableWrapper runnableWrapper, int flags, Bundle bundle) {
        AppCompatEditText appCompatEditText = (AppCompatEditText) this.target;
        // Bit 1 is INPUT_CONTENT_GRANT_READ_URI_PERMISSION. The permission is requested on API 25+
        // only, before the content is read.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((ContentInfo2) runnableWrapper.wrapped).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((ContentInfo2) runnableWrapper.wrapped).getContentInfo();
            // The caller's bundle is copied rather than modified. A null bundle gets a fresh one.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            // The platform InputContentInfo travels in the extras next to the clip.
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ContentInfo2 contentInfo2 = (ContentInfo2) runnableWrapper.wrapped;
        // The clip holds exactly one item, the content URI.
        ClipData clipData = new ClipData(contentInfo2.getDescription(), new ClipData.Item(contentInfo2.getContentUri()));
        androidx.core.view.f_2 builder;
        // API 31+ takes the first builder and older versions the second. Both receive the same
        // clip, source value, link and extras.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new ActivityTracker(clipData, 2);
        } else {
            androidx.core.view.g_2 legacyBuilder = new androidx.core.view.g_2();
            legacyBuilder.b = clipData;
            legacyBuilder.c = 2;
            builder = legacyBuilder;
        }
        builder.b(contentInfo2.getLinkUri());
        builder.setExtras(bundle);
        return Z_2.n(appCompatEditText, builder.build()) == null;
    }

    @Override // okhttp3.EventListener.Factory
    public final EventListener create(Call call) {
        return _UtilJvmKt.b((EventListener) this.target, call);
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Kind 5 carries a MediaSource target. Every other kind carries a PreloadException.
        switch (this.kind) {
            case 5:
                BasePreloadManager.e((MediaSource) this.target, (PreloadManagerListener) obj);
                return;
            default:
                BasePreloadManager.d((PreloadException) this.target, (PreloadManagerListener) obj);
                return;
        }
    }

    @Override // com.jaredrummler.materialspinner.MaterialSpinner.OnItemSelectedListener
    public final void onItemSelected(MaterialSpinner materialSpinner, int i, long id, Object obj) {
        // The index `i` is used directly on each array or list, so an out-of-range position
        // throws.
        switch (this.kind) {
            case 23:
                SettingsActivity settingsActivity = (SettingsActivity) this.target;
                // radioStationName stores the URL, not a display name. The index and the URL are
                // persisted together.
                settingsActivity.radioStationIndex = i;
                settingsActivity.radioStationName = RadioStations.urls[i];
                SPUtils.getInstance().put("currentRadioStationURL", settingsActivity.radioStationName);
                SPUtils.getInstance().put("currentRadioStationIndex", settingsActivity.radioStationIndex);
                YoYo.with(Techniques.Shake).playOn((HorizontalImageTextButton) settingsActivity.views.radioStationButton);
                return;
            case 24:
                ToolboxActivity toolboxActivity = (ToolboxActivity) this.target;
                int defaultPosition = ToolboxActivity.DEFAULT_POSITION;
                // The mode is set even when the input is blank. Blank input only triggers a shake.
                toolboxActivity.displayMode = (DisplayMode) DisplayMode.entries.get(i);
                String charSequence = toolboxActivity.viewBinding.inputText.getText().toString();
                if (charSequence.isEmpty() || charSequence.trim().isEmpty()) {
                    YoYo.with(Techniques.Shake).playOn(toolboxActivity.viewBinding.inputText);
                    return;
                }
                return;
            default:
                // Default kind: target is a long[] of durations. The index and the chosen value
                // are both persisted.
                long[] durations = (long[]) this.target;
                int toolboxDefaultPosition = ToolboxActivity.DEFAULT_POSITION;
                long duration = durations[i];
                SPUtils.getInstance().put("autoChangerDurationIndex", i);
                SPUtils.getInstance().put("autoChangerDuration", duration);
                return;
        }
    }

    @Override // maa.vaporwave_wallpaper.utils.gifcompressor.engine.Engine.ProgressCallback
    public final void onProgress(double d) {
        ((GIFListener) this.target).onGIFCompressionProgress(d);
    }

    @Override // accessibility.ViewCommand
    public final boolean perform(View view, CommandArguments commandArguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view);
    }

    @Override // com.google.android.material.canvas.CanvasCompat.CanvasOperation
    public final void run(Canvas canvas) {
        switch (this.kind) {
            case 14:
                MaskableFrameLayout.b((MaskableFrameLayout) this.target, canvas);
                return;
            default:
                NavigationView.a((NavigationView) this.target, canvas);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public final Task then(Object obj) {
        return Tasks.forResult((FetchResult) this.target);
    }

    @Override // androidx.media3.extractor.BinarySearchSeeker.SeekTimestampConverter
    public final long timeUsToTargetTime(long j) {
        return ((FlacStreamMetadata) this.target).getSampleNumber(j);
    }

    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public final void invoke(Object obj, FlagSet flagSet) {
        SimpleBasePlayer.s((SimpleBasePlayer) this.target, (Player.Listener) obj, flagSet);
    }
}
