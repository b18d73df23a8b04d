/*
 * Tells ListAdapter how to diff RemoteMedia lists. Two items with equal URLs count as the same
 * entry. If such an entry is no longer equal by equals, it is rebound in place rather than removed
 * and reinserted.
 */
package app.adapters;

import androidx.recyclerview.widget.DiffUtil;

import model.RemoteMedia;

public final class ItemDiffCallback extends DiffUtil.ItemCallback<RemoteMedia> {
    @Override
    public boolean areItemsTheSame(RemoteMedia oldItem, RemoteMedia newItem) {
        // The old item's getUrl must not return null, since equals is called on its result.
        return oldItem.getUrl().equals(newItem.getUrl());
    }

    @Override
    public boolean areContentsTheSame(RemoteMedia oldItem, RemoteMedia newItem) {
        return oldItem.equals(newItem);
    }
}
