/*
 * Lists saved favorite songs; each row shows the title, the date added and a delete button. Rows
 * are built after checking that the inflated layout has all three child views; these are wrapped
 * in a RowBinding, and if one is absent the code throws with its resource name. Deleting removes
 * the song through FavoritesStore and then calls loadFavorites(4) on the listener's activity. The
 * adapter's own songs list is left unchanged.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

import maa.vaporwave_wallpaper.R;

import maa.vaporwave_wallpaper.utils.favoriteutility.FavoriteSong;
import maa.vaporwave_wallpaper.utils.favoriteutility.FavoritesStore;

import app.viewer.FavoriteHolder;

import views.RowBinding;

public final class FavoriteSongAdapter
        extends RecyclerView.Adapter<FavoriteSongViewHolder> {

    public final Context context;
    /**
     * Raw list of FavoriteSong elements. The adapter only reads it; the caller owns it.
     */
    public final ArrayList songs;
    public final FavoriteHolder listener;

    public FavoriteSongAdapter(Context context,
                               ArrayList songs,
                               FavoriteHolder listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    @Override
    public FavoriteSongViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.favorite_radio_song_item,
                parent, false);
        // i tracks which ID is being checked, so the exception after the nested checks names the
        // first view that was absent.
        int i = R.id.deleteSongInfo;
        ImageView deleteButton = ViewBindings.findChildViewById(view, R.id.deleteSongInfo);
        if (deleteButton != null) {
            i = R.id.songAddedDate;
            TextView songAddedDate = ViewBindings.findChildViewById(view, R.id.songAddedDate);
            if (songAddedDate != null) {
                i = R.id.songInfo;
                TextView songInfo = ViewBindings.findChildViewById(view, R.id.songInfo);
                if (songInfo != null) {
                    // The RowBinding argument order is root, actionButton, middleView, titleView.
                    // So actionButton is deleteButton, middleView is songAddedDate and titleView
                    // is songInfo.
                    RowBinding binding = new RowBinding((RelativeLayout)
                            view, deleteButton, songAddedDate, songInfo);
                    return new FavoriteSongViewHolder(binding);
                }
            }
        }
        // Reached only when one of the three lookups returns null. For example, a layout without
        // songAddedDate throws "Missing required view with ID: " followed by that ID's resource
        // name.
        String missing = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missing));
    }

    @Override
    public void onBindViewHolder(FavoriteSongViewHolder holder, int position) {
        // titleView (songInfo) shows song.title and middleView (songAddedDate) shows song.date.
        FavoriteSong song = (FavoriteSong) songs.get(position);
        ((TextView) holder.binding.titleView).setText(song.title);
        ((TextView) holder.binding.middleView).setText(song.date);
        TextView title = (TextView) holder.binding.titleView;
        // Marquee scrolling only runs on single-line text in a selected view, so long titles
        // scroll instead of being cut off.
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setSelected(true);
        title.setSingleLine(true);
        TextView date = (TextView) holder.binding.middleView;
        date.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        date.setSelected(true);
        date.setSingleLine(true);
        ((ImageView) holder.binding.actionButton).setOnClickListener(v -> {
            // Deletes the row's song from the store, then the favorites screen reloads the tab.
            int pos = holder.getBindingAdapterPosition();
            // The position is read when the button is pressed, not when the row is bound, so a
            // recycled or shifted row deletes the song it shows now. NO_POSITION skips the delete.
            if (pos == RecyclerView.NO_POSITION) return;
            FavoritesStore.removeRadioSong(context, (FavoriteSong) songs.get(pos));
            listener.activity.loadFavorites(4);
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
