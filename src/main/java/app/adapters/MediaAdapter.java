/*
 * Feeds a RecyclerView from a list of RemoteMedia in one of three modes fixed at construction: GIF
 * cards, ringtone rows or wallpaper cards. Image rows load their URL through Glide with a
 * LoadCallback that removes the item if the load fails. Ringtone rows show a title, a play/pause
 * button and a download button. Playback uses the single shared player in PlayerHolder:
 * PlayClickListener updates currentUrl and isLoading here and then redraws every row, so each
 * button shows that state. New lists arrive through submitList and are diffed by ItemDiffCallback.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.viewbinding.ViewBindings;

import com.blankj.utilcode.util.ResourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

import maa.vaporwave_wallpaper.R;
import maa.vaporwave_wallpaper.utils.DownloaderHelper;

import app.ads2.PlayerHolder;

import app.input.WallpaperHolder;

import bindings.SimpleBinding;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.common.ActivityUtils;

import listeners.ItemClickListener;

import model.RemoteMedia;

import views.RowBinding;

public final class MediaAdapter extends ListAdapter<RemoteMedia, ItemViewHolder> {

    /**
     * Checked before ringtoneMode when a row layout is chosen.
     */
    public final boolean gifMode;
    public final ItemClickListener listener;
    public final boolean ringtoneMode;
    /**
     * URL of the ringtone the player was last asked to play, or null after a pause. Each row
     * compares its URL with this value to pick its button icon.
     */
    public String currentUrl = null;
    /**
     * Set to true by PlayClickListener while playback starts. While it is true, the row matching
     * currentUrl shows the preparing icon.
     */
    public boolean isLoading = false;
    public final Context context;

    public MediaAdapter(Context context, ItemClickListener listener, boolean gifMode, boolean ringtoneMode) {
        super(new ItemDiffCallback());
        this.context = context;
        this.listener = listener;
        this.gifMode = gifMode;
        this.ringtoneMode = ringtoneMode;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (gifMode) {
            View view = LayoutInflater.from(context).inflate(R.layout.gif_wallpaper_item, parent, false);
            // As in FavoriteSongAdapter, i records the ID being checked so the exception names the
            // first missing child.
            int i = R.id.placeHolder;
            ImageView placeHolder = ViewBindings.findChildViewById(view, R.id.placeHolder);
            if (placeHolder != null) {
                i = R.id.thumbnail;
                ImageView thumbnail = ViewBindings.findChildViewById(view, R.id.thumbnail);
                if (thumbnail != null) {
                    SimpleBinding binding = new SimpleBinding((RelativeLayout) view, thumbnail, 27);
                    return new ItemViewHolder(this, binding);
                }
            }
            String missing = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missing));
        } else if (ringtoneMode) {
            View view = LayoutInflater.from(context).inflate(R.layout.ringtone_item, parent, false);
            int i = R.id.downloadButton;
            ImageView downloadButton = ViewBindings.findChildViewById(view, R.id.downloadButton);
            if (downloadButton != null) {
                i = R.id.playPauseButton;
                ImageView playPauseButton = ViewBindings.findChildViewById(view, R.id.playPauseButton);
                if (playPauseButton != null) {
                    i = R.id.ringtoneName;
                    TextView ringtoneName = ViewBindings.findChildViewById(view, R.id.ringtoneName);
                    if (ringtoneName != null) {
                        RowBinding binding = new RowBinding((RelativeLayout) view, downloadButton, playPauseButton, ringtoneName);
                        return new ItemViewHolder(this, binding);
                    }
                }
            }
            String missing = view.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missing));
        } else {
            // For the wallpaper layout, WallpaperHolder inflates and checks the views itself.
            WallpaperHolder binding = WallpaperHolder.inflateWallpaperItem(LayoutInflater.from(context), parent);
            return new ItemViewHolder(this, binding);
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final RemoteMedia item = getItem(position);
        if (ringtoneMode) {
            final String ringtoneUrl = item.getUrl();
            final String ringtoneTitle = item.getTitle();
            final ImageView playPauseButton = (ImageView) holder.ringtoneItemBinding.middleView;
            final TextView ringtoneNameView = (TextView) holder.ringtoneItemBinding.titleView;
            ringtoneNameView.setText(ringtoneTitle);
            // The row whose URL equals currentUrl shows the preparing icon while isLoading is
            // true, otherwise pause if the shared player is playing and play if not. Every other
            // row shows play.
            if (ringtoneUrl.equals(currentUrl)) {
                if (isLoading) {
                    playPauseButton.setImageDrawable(
                            ResourceUtils.getDrawable(R.drawable.ic_preparing));
                } else {
                    if (PlayerHolder.player != null && PlayerHolder.player.isPlaying()) {
                        playPauseButton.setImageDrawable(
                                ResourceUtils.getDrawable(R.drawable.ic_pause_black));
                    } else {
                        playPauseButton.setImageDrawable(
                                ResourceUtils.getDrawable(R.drawable.ic_play_arrow_black));
                    }
                }
            } else {
                playPauseButton.setImageDrawable(
                        ResourceUtils.getDrawable(R.drawable.ic_play_arrow_black));
            }
            // A new listener is set on each bind, because a recycled holder may now show a
            // different URL.
            playPauseButton.setOnClickListener(
                    new PlayClickListener(this, holder, ringtoneUrl));
            // The adapter holds the application context, so the dialog goes on the top activity.
            ((ImageView) holder.ringtoneItemBinding.actionButton).setOnClickListener(v ->
                    DownloaderHelper.downloadRingtone(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), item));
            return;
        }
        String imageUrl = item.getUrl();
        // For staticflickr URLs the first "_o." becomes "_z.", e.g. ".../123_abc_o.jpg" becomes
        // ".../123_abc_z.jpg", so a different size suffix is requested.
        if (imageUrl.contains("staticflickr")) {
            imageUrl = imageUrl.replace("_o.", "_z.");
        }
        // Wallpaper rows draw into the binding's tertiary view and GIF rows into the SimpleBinding
        // image. Ringtone mode has already returned, so one of the two bindings is set.
        ImageView target = (holder.binding != null)
                ? (ImageView) holder.binding.tertiary
                : holder.ringtoneBinding.image;
        // shouldLoadAsBitmap chooses between a bitmap request (kind 0) and Glide's default
        // drawable request (kind 1). Both pass this adapter and the item, so either failure
        // removes the item from the list.
        if (ActivityUtils.shouldLoadAsBitmap(imageUrl)) {
            Glide.with(context).asBitmap().load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .listener((RequestListener) new LoadCallback(this, item, 0))
                    .into(target);
        } else {
            Glide.with(context).load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .listener((RequestListener) new LoadCallback(this, item, 1))
                    .into(target);
        }
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the Glide request stops a late load from landing in a row that has been reused
        // for another item.
        if (holder.binding != null) {
            Glide.with(context).clear((ImageView) holder.binding.tertiary);
        } else if (holder.ringtoneBinding != null) {
            Glide.with(context).clear(holder.ringtoneBinding.image);
        }
        // The drawable is then set to null, so the old image does not show while the next item
        // loads.
        if (holder.binding != null) {
            ((ImageView) holder.binding.tertiary).setImageDrawable(null);
        } else if (holder.ringtoneBinding != null) {
            holder.ringtoneBinding.image.setImageDrawable(null);
        }
    }
}
