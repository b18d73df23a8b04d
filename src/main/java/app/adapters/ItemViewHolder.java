/*
 * Holds one MediaAdapter row in one of three layouts: a wallpaper card (WallpaperHolder), a GIF
 * card (SimpleBinding) or a ringtone row (RowBinding). Each constructor sets only its own binding
 * and leaves the other two null. MediaAdapter relies on this to tell the layouts apart when
 * binding and recycling.
 */
package app.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.input.WallpaperHolder;

import bindings.SimpleBinding;

import views.RowBinding;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final SimpleBinding ringtoneBinding;
    public final RowBinding ringtoneItemBinding;
    public final WallpaperHolder binding;
    public final MediaAdapter adapter;

    /**
     * Wallpaper layout. A tap anywhere on the row is forwarded to the adapter's listener.
     */
    public ItemViewHolder(MediaAdapter adapter, WallpaperHolder viewBinding) {
        super((RelativeLayout) viewBinding.primary);
        this.adapter = adapter;
        this.ringtoneBinding = null;
        this.ringtoneItemBinding = null;
        this.binding = viewBinding;
        itemView.setOnClickListener(this);
    }

    public ItemViewHolder(MediaAdapter adapter, SimpleBinding ringtoneBinding) {
        super(ringtoneBinding.root);
        this.adapter = adapter;
        this.binding = null;
        this.ringtoneItemBinding = null;
        this.ringtoneBinding = ringtoneBinding;
        itemView.setOnClickListener(this);
    }

    /**
     * Ringtone layout. No row click listener is set here, because the play and download buttons
     * get their own listeners at bind time.
     */
    public ItemViewHolder(MediaAdapter adapter, RowBinding ringtoneItemBinding) {
        super(ringtoneItemBinding.root);
        this.adapter = adapter;
        this.binding = null;
        this.ringtoneBinding = null;
        this.ringtoneItemBinding = ringtoneItemBinding;
    }

    @Override
    public void onClick(View view) {
        final int position = getBindingAdapterPosition();
        // Row taps are ignored in ringtone mode. The item comes from getCurrentList when the tap
        // happens, so it matches the row shown now.
        if (position != RecyclerView.NO_POSITION && !adapter.ringtoneMode) {
            adapter.listener.onItemClick(adapter.getCurrentList().get(position));
        }
    }

}
