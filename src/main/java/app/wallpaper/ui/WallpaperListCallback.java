/*
 * Receives the palette task's outcome for a WallpaperInfoDialog. A non-empty list becomes the data
 * of a new ColorAdapter on the palette list, while an empty list or any error hides both the list
 * and its label.
 */
package app.wallpaper.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ColorAdapter;
import app.tasks.TaskObserver;

import java.util.List;

public final class WallpaperListCallback implements TaskObserver {

  public final WallpaperInfoDialog owner;

  public WallpaperListCallback(WallpaperInfoDialog dialog) {
    this.owner = dialog;
  }

  @Override
  public final void onSuccess(Object result) {
    // The result must be a List, otherwise this cast throws.
    List palette = (List) result;
    if (palette.isEmpty()) {
      ((RecyclerView) owner.binding.first).setVisibility(View.GONE);
      ((TextView) owner.binding.second).setVisibility(View.GONE);
    } else {
      RecyclerView recyclerView = (RecyclerView) owner.binding.first;
      ColorAdapter adapter = new ColorAdapter();
      adapter.colors = palette;
      recyclerView.setAdapter(adapter);
    }
  }

  @Override
  public final void onError(Exception e) {
    ((RecyclerView) owner.binding.first).setVisibility(View.GONE);
    ((TextView) owner.binding.second).setVisibility(View.GONE);
  }
}
