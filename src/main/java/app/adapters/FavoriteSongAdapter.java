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

import java.util.ArrayList;

import maa.vaporwave_wallpaper.R;

import maa.vaporwave_wallpaper.utils.favoriteutility.FavoriteSong;

import app.viewer.FavoriteHolder;

import views.TaskBuilder;

/**
 * Shows favorite songs. songs is a raw ArrayList whose elements must be FavoriteSong, and listener
 * is stored but never read here.
 */
public final class FavoriteSongAdapter
        extends RecyclerView.Adapter<FavoriteSongViewHolder> {

    public final Context context;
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
        // i follows the id being checked, so the exception names the first view that is missing.
        int i = R.id.deleteSongInfo;
        ImageView deleteButton = (ImageView) com.bumptech.glide.e_2.v(R.id.deleteSongInfo, view);
        if (deleteButton != null) {
            i = R.id.songAddedDate;
            TextView songAddedDate = (TextView) com.bumptech.glide.e_2.v(R.id.songAddedDate, view);
            if (songAddedDate != null) {
                i = R.id.songInfo;
                TextView songInfo = (TextView) com.bumptech.glide.e_2.v(R.id.songInfo, view);
                if (songInfo != null) {
                    // The TaskBuilder argument order is root, actionButton, middleView, titleView.
                    // So actionButton is deleteButton, middleView is songAddedDate and titleView
                    // is songInfo.
                    TaskBuilder binding = new TaskBuilder((RelativeLayout)
                            view, deleteButton, songAddedDate, songInfo);
                    return new FavoriteSongViewHolder(binding);
                }
            }
        }
        String missing = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missing));
    }

    @Override
    public void onBindViewHolder(FavoriteSongViewHolder holder, int position) {
        // titleView (songInfo) shows song.id and middleView (songAddedDate) shows song.title.
        FavoriteSong song = (FavoriteSong) songs.get(position);
        ((TextView) holder.binding.titleView).setText(song.id);
        ((TextView) holder.binding.middleView).setText(song.title);
        TextView date = (TextView) holder.binding.titleView;
        // Marquee scrolling runs only while the view is selected and single-line, so all three
        // calls are needed for each view.
        date.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        date.setSelected(true);
        date.setSingleLine(true);
        TextView title = (TextView) holder.binding.middleView;
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setSelected(true);
        title.setSingleLine(true);
        ((ImageView) holder.binding.actionButton).setOnClickListener(
                new com.google.android.material.snackbar.a_2(this, holder, 5));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
