package app.ads2;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.blankj.utilcode.util.ToastUtils;

import app.adapters.MediaAdapter;

import backend.TaggedHolder;

import radioevents.RadioControlEvent;

import maa.vaporwave_wallpaper.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Follows the ringtone preview player for one ringtone. holder.primary is the ringtone URL and
 * holder.secondary the MediaAdapter whose play/pause icons show the state.
 */
public final class PlayerStateListener implements Player.Listener {

    public final TaggedHolder holder;

    public PlayerStateListener(TaggedHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        MediaAdapter adapter = (MediaAdapter) holder.secondary;
        // Ready ends the preparing icon of this ringtone's row.
        if (playbackState == Player.STATE_READY && holder.primary.equals(adapter.currentUrl)) {
            adapter.isLoading = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        MediaAdapter adapter = (MediaAdapter) holder.secondary;
        adapter.notifyDataSetChanged();
        // The radio pauses while a ringtone plays, so two audio sources do not overlap.
        if (isPlaying) {
            EventBus.getDefault().post(new RadioControlEvent(false));
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        MediaAdapter adapter = (MediaAdapter) holder.secondary;
        PlayerHolder.currentUrl = null;
        adapter.isLoading = false;
        adapter.currentUrl = null;
        adapter.notifyDataSetChanged();
        ToastUtils.showShort(R.string.toast_something_went_wrong);
    }
}
