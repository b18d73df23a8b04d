/*
 * Works as a load listener for two kinds of caller, selected by kind. For kinds 0 and 1, target is
 * a MediaAdapter and payload is the RemoteMedia being loaded: a failure removes that item by
 * submitting a copy of the current list without it, and success does nothing. For any other kind,
 * target is a WallpaperViewerActivity and payload is a URL. Success stores the bitmap, drops the
 * URL from LoadListenerRegistry and swaps the loading views for the controls. Failure drops the
 * URL, hides the loading views, shows a toast and closes the activity.
 */
package app.adapters;

import android.graphics.Bitmap;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity;

import callbacks.ResultCallback;

import model.RemoteMedia;

import registry.LoadListenerRegistry;

public final class LoadCallback implements ResultCallback {

    /**
     * Its real type depends on kind. A mismatch fails with ClassCastException inside the
     * callbacks.
     */
    public final Object target;
    public final Object payload;
    public final int kind; // 0 = bitmap load, 1 = drawable load, otherwise the wallpaper viewer

    public LoadCallback(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public boolean onFailure() {
        switch (kind) {
            default: { // wallpaper viewer: load failed
                String url = (String) payload;
                // The URL leaves the registry on both failure and success, so it never stays
                // listed once the load ends.
                LoadListenerRegistry.listeners.remove(url);
                WallpaperViewerActivity activity = (WallpaperViewerActivity) target;
                activity.binding.loadingGif.setVisibility(View.GONE);
                activity.binding.loadingText.setVisibility(View.GONE);
                ToastUtils.showLong(R.string.toast_something_went_wrong);
                activity.finish();
                break;
            }
            case 0: { // bitmap load failed: drop the item
                MediaAdapter adapter = (MediaAdapter) target;
                RemoteMedia item = (RemoteMedia) payload;
                // ListAdapter's current list cannot be modified, so a copy is edited and
                // resubmitted, and the diff then removes the row. remove uses equals, so the first
                // equal item is the one dropped.
                ArrayList<RemoteMedia> list = new ArrayList<>(adapter.getCurrentList());
                list.remove(item);
                adapter.submitList(list);
                break;
            }
            case 1: { // drawable load failed: drop the item
                MediaAdapter adapter = (MediaAdapter) target;
                RemoteMedia item = (RemoteMedia) payload;
                ArrayList<RemoteMedia> list = new ArrayList<>(adapter.getCurrentList());
                list.remove(item);
                adapter.submitList(list);
                break;
            }
        }
        return true;
    }

    @Override
    public void onSuccess(Object resource) {
        switch (kind) {
            default: { // wallpaper viewer: show the loaded wallpaper
                // For the viewer, the resource must be a Bitmap; any other type throws
                // ClassCastException here.
                Bitmap bitmap = (Bitmap) resource;
                WallpaperViewerActivity activity = (WallpaperViewerActivity) target;
                activity.wallpaperBitmap = bitmap;
                LoadListenerRegistry.listeners.remove((String) payload);
                activity.binding.loadingGif.setVisibility(View.GONE);
                activity.binding.loadingText.setVisibility(View.GONE);
                activity.binding.controlsLayout.setVisibility(View.VISIBLE);
                activity.binding.addRemoveFavorite.setVisibility(View.VISIBLE);
                activity.binding.wallpaperInfo.setVisibility(View.VISIBLE);
                break;
            }
            // Kinds 0 and 1 do nothing on success; only their failures change the list.
            case 0: {
                break;
            }
            case 1: {
                break;
            }
        }
    }
}
