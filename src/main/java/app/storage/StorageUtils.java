package app.storage;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * File locations and the two executors the background jobs use.
 */
public final class StorageUtils {

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StorageUtils() {
    }

    /**
     * A file in the app's cache directory, for files that only live until they are shared or set.
     */
    public static String getCachePath(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName).getAbsolutePath();
    }

    /**
     * A file in the app's private files directory, which the app's own services read later.
     */
    public static String getFilePath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }

    /**
     * A file in the app's folder of the public Pictures directory, where downloads are saved. The
     * folder is created when missing.
     */
    public static String getSavePath(String fileName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "vaporwave_wallpapers");
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * Runs jobs off the main thread: network, file and bitmap work.
     */
    public static Executor backgroundExecutor() {
        return BACKGROUND;
    }

    /**
     * Runs jobs on the main thread, where views may be touched.
     */
    public static Executor mainExecutor() {
        return MAIN::post;
    }
}
