/*
 * Shows search results as wallpaper cards. Each result's image is loaded through Glide with a 5000
 * ms HTTP timeout, at 512 by 512 with center crop. Taps are handled in SearchResultViewHolder,
 * which opens the chosen result through the owner's activity.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;

import app.viewer.SearchSpinnerListener;

import app.search.SearchResult;

import app.input.WallpaperHolder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.request.RequestOptions;

public final class SearchResultAdapter extends RecyclerView.Adapter<SearchResultViewHolder> {

    public final Context context;
    /**
     * Raw list of SearchResult elements. This adapter only reads it.
     */
    public final ArrayList results;
    public final RequestOptions glideOptions;
    public final SearchSpinnerListener owner;

    public SearchResultAdapter(ArrayList results, Context context, SearchSpinnerListener owner) {
        this.results = results;
        this.context = context;
        this.owner = owner;
        // HttpGlideUrlLoader.TIMEOUT is in milliseconds, so requests give up after 5 seconds. The
        // options are built once and shared by every bind.
        this.glideOptions = new RequestOptions().set(HttpGlideUrlLoader.TIMEOUT, 5000);
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WallpaperHolder wallpaperHolder = WallpaperHolder.inflateWallpaperItem(LayoutInflater.from(context), parent);
        return new SearchResultViewHolder(this, wallpaperHolder);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        SearchResult searchResult = (SearchResult) results.get(position);
        // The result's title field is what Glide loads, so it must hold the image location. The
        // override keeps each decoded card at 512 by 512 whatever the source size, dontAnimate
        // skips the fade-in, and the no-op callback leaves failures to Glide.
        SearchResultAdapter adapter = holder.adapter;
        ((RequestBuilder) Glide.with(adapter.context)
                .load(searchResult.title)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .apply(adapter.glideOptions)
                .override(512, 512)
                .centerCrop())
                .listener(new NoOpLoadCallback())
                .into((ImageView) holder.binding.tertiary);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }


}
