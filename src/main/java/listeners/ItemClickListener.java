package listeners;

import model.RemoteMedia;

/**
 * Receives a tap on a wallpaper or GIF row of MediaAdapter.
 */
public interface ItemClickListener {

    void onItemClick(RemoteMedia item);
}
