/*
 * Holds the RowBinding for one favorite-song row and uses its root as the item view, so the
 * adapter can reach the title, date and delete views.
 */
package app.adapters;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import views.RowBinding;

public final class FavoriteSongViewHolder extends RecyclerView.ViewHolder {

    public final RowBinding binding;

    public FavoriteSongViewHolder(RowBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
