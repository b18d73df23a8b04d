/*
 * Downloads files and images over HTTP. downloadRingtone shows a loading dialog and runs the
 * download on a background executor. It checks that the file now exists and passes either the
 * saved path or the error to a callback on the main executor. downloadFile streams a response to
 * disk. downloadBitmap decodes a response straight into memory.
 */
package maa.vaporwave_wallpaper.utils;

import app.input.WallpaperHolder;

import app.storage.StorageUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.net.Uri;

import app.sources.TaskSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.viewer.WallpaperLoadCallback;

import maa.vaporwave_wallpaper.R;

import model.RemoteMedia;

import app.tasks.TaskBuilder;

public class DownloaderHelper {

    public static void downloadRingtone(Activity activity, RemoteMedia ringtoneSource) {
        // The dialog is shown before the task starts and is handed to the callback that receives
        // the result.
        WallpaperHolder asyncDialog = new WallpaperHolder(activity);
        asyncDialog.showLoadingDialog(R.string.downloading_ringtone, R.string.just_a_moment);
        // Saves the ringtone under its URL's file name in the save folder and hands on the path.
        TaskSource ringtoneDownloader = emitter -> {
            try {
                // The file name is the last segment of the URL path, so a URL ending in
                // tones/beep.mp3 is saved as beep.mp3 in the save folder.
                String path = StorageUtils.getSavePath(Uri.parse(ringtoneSource.getUrl()).getLastPathSegment());
                File file = new File(path);
                // Deleting first ensures that a file left from an earlier run cannot pass the
                // exists check after a non-200 response writes nothing.
                file.delete();
                downloadFile(ringtoneSource.getUrl(), path);
                if (!file.exists()) {
                    throw new IOException("Download failed: " + ringtoneSource.getUrl());
                }
                emitter.onSuccess(path);
            } catch (Exception e) {
                emitter.onError(e);
            }
        };

        TaskBuilder task = new TaskBuilder(ringtoneDownloader);
        // The download runs on the background executor, and the result or error is delivered on
        // the main executor.
        task.workScheduler = StorageUtils.backgroundExecutor();
        task.resultScheduler = StorageUtils.mainExecutor();
        task.execute(new WallpaperLoadCallback(asyncDialog, 1));
    }

    /**
     * Returns null on any connection, stream or decoding exception, and also when BitmapFactory
     * cannot decode the bytes.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream inputStream = connection.getInputStream()) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception unused) {
            return null;
        } finally {
            // Disconnects on every path, including the early null return.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Only an HTTP 200 writes the file at outputPath; any other code returns without creating it.
     * Connection and stream errors are thrown as IOException.
     */
    public static void downloadFile(String url, String outputPath) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        try {
            urlConnection.connect();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream inputStream = urlConnection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(outputPath)) {
                    // Copies in 4 KB chunks until read returns -1; an existing file at outputPath is
                    // overwritten.
                    byte[] buffer = new byte[4096];
                    for (int bytesRead; (bytesRead = inputStream.read(buffer)) != -1; ) {
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                    fileOutputStream.flush();
                }
            }
        } finally {
            urlConnection.disconnect();
        }
    }
}
