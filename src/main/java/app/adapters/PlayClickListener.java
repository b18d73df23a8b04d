/*
 * Handles a tap on a ringtone row's play/pause button, using the one ExoPlayer kept in
 * PlayerHolder for every row. Tapping the URL that is playing pauses it and clears the adapter's
 * currentUrl. Any other tap loads that URL, loops it, attaches a new PlayerStateListener and
 * starts playback. Each change to the adapter's currentUrl or isLoading is followed by
 * notifyDataSetChanged, so every row redraws its icon.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.blankj.utilcode.util.ResourceUtils;

import maa.vaporwave_wallpaper.R;

import app.ads2.PlayerHolder;
import app.ads2.PlayerStateListener;

import backend.TaggedHolder;

public final class PlayClickListener implements View.OnClickListener {

    public final String url;
    public final MediaAdapter adapter;
    public final ItemViewHolder holder;

    public PlayClickListener(MediaAdapter adapter, ItemViewHolder holder, String url) {
        this.adapter = adapter;
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        ((ImageView) holder.ringtoneItemBinding.middleView).setImageDrawable(ResourceUtils.getDrawable(
                R.drawable.ic_preparing));
        // The tapped row already shows the preparing icon; this redraw applies isLoading to the
        // row matching the adapter's current URL.
        adapter.isLoading = true;
        adapter.notifyDataSetChanged();
        final Context ctx = adapter.context;
        final TaggedHolder ringtone = new TaggedHolder(adapter, 5, url, false);
        // The player is created on the first tap and reused afterwards.
        if (PlayerHolder.player == null) {
            PlayerHolder.player = new ExoPlayer.Builder(ctx).build();
        }
        // Pauses only when this URL is current and actually playing. A paused or still-preparing
        // current URL falls through and is reloaded from the start, since setMediaItem resets the
        // position.
        if (url.equals(PlayerHolder.currentUrl) && PlayerHolder.player.isPlaying()) {
            PlayerHolder.player.pause();
            adapter.isLoading = false;
            adapter.currentUrl = null;
            adapter.notifyDataSetChanged();
            return;
        }
        // PlayerHolder.currentUrl is static state shared by every adapter, while
        // adapter.currentUrl drives this list's icons. Both are set before the player starts.
        PlayerHolder.currentUrl = url;
        adapter.isLoading = true;
        adapter.currentUrl = url;
        adapter.notifyDataSetChanged();
        PlayerHolder.player.setMediaItem(MediaItem.fromUri(url));
        // The single item loops.
        PlayerHolder.player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // Only the newest ringtone's listener stays on the shared player.
        if (PlayerHolder.listener != null) {
            PlayerHolder.player.removeListener(PlayerHolder.listener);
        }
        PlayerHolder.listener = new PlayerStateListener(ringtone);
        PlayerHolder.player.addListener(PlayerHolder.listener);
        // prepare comes after setMediaItem and the listener swap, so the new item loads with the
        // new listener attached before play starts.
        PlayerHolder.player.prepare();
        PlayerHolder.player.play();
    }
}
