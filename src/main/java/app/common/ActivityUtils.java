package app.common;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.blankj.utilcode.util.ToastUtils;

import java.io.IOException;
import java.util.Locale;

import maa.vaporwave_wallpaper.R;

/**
 * Activity set-up hooks and the small URL and intent helpers the screens share.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Called before super.onCreate: the window draws edge to edge, behind the system bars.
     */
    public static void beforeCreate(ComponentActivity activity) {
        EdgeToEdge.enable(activity);
    }

    /**
     * Called right after setContentView: the content root is padded by the system bar insets, so
     * the edge-to-edge window set up in beforeCreate does not put views under the bars.
     */
    public static void afterSetContent(Activity activity) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
    }

    /**
     * The source name shown for a wallpaper URL: its host without "www." and sub-domains, e.g.
     * "media.giphy.com" gives "giphy.com". A string without a host is returned as it is.
     */
    public static String getNameFromUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return url;
        }
        String[] labels = host.split("\\.");
        if (labels.length <= 2) {
            return host;
        }
        return labels[labels.length - 2] + "." + labels[labels.length - 1];
    }

    /**
     * Opens url in a browser; without one, a short toast says so.
     */
    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            ToastUtils.showShort(R.string.toast_something_went_wrong);
        }
    }

    /**
     * A store page intent: base is "market://details" or the https store page, packageName the app
     * shown. Callers try market:// first and fall back to https when no store app handles it.
     */
    public static Intent buildStoreIntent(String base, String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(base + "?id=" + packageName));
    }

    /**
     * On API 31+ the current wallpaper is cleared before the live wallpaper picker opens, so the
     * picker applies the chosen service even when it was set before. A failure only prints.
     */
    public static void prepareLiveWallpaperChange(Activity activity) {
        try {
            WallpaperManager.getInstance(activity).clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Everything but a GIF is loaded as a still bitmap; GIF URLs load as animated drawables.
     */
    public static boolean shouldLoadAsBitmap(String url) {
        return !url.toLowerCase(Locale.ROOT).contains(".gif");
    }
}
