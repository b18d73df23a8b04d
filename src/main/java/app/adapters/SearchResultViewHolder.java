/*
 * Holds one search-result card and makes its secondary image visible. When the card is tapped, it
 * passes the SearchResult and the owner's activity to SearchWallpaperActivity.onSearchRequest.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.search.SearchResult;

import app.input.WallpaperHolder;

import maa.vaporwave_wallpaper.ui.activities.SearchWallpaperActivity;

public final class SearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final SearchResultAdapter adapter;
    public final WallpaperHolder binding;

    public SearchResultViewHolder(SearchResultAdapter adapter, WallpaperHolder binding) {
        super((RelativeLayout) binding.primary);
        this.adapter = adapter;
        this.binding = binding;
        // The whole card is the tap target.
        this.itemView.setOnClickListener(this);
        ((ImageView) binding.secondary).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The position is read when the tap happens; NO_POSITION is ignored, so a card being
        // removed opens nothing.
        int pos = getBindingAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            SearchResult result = (SearchResult) adapter.results.get(pos);
            SearchWallpaperActivity.onSearchRequest(adapter.owner.activity, result);
        }
    }
}
