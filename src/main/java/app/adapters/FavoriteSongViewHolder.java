package app.adapters;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import views.TaskBuilder;

/**
 * Holder for a favorite-song row. The binding root must be a RelativeLayout or the cast throws.
 */
public final class FavoriteSongViewHolder extends RecyclerView.ViewHolder {

    public final TaskBuilder binding;

    public FavoriteSongViewHolder(TaskBuilder binding) {
        super((RelativeLayout) binding.root);
        this.binding = binding;
    }
}
