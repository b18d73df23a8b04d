package models;

import java.util.List;

import model.RemoteMedia;

/**
 * Body of a category JSON list: {"wallpapers": [{"url": ..., "title": ...}, ...]}.
 */
public final class WallpaperResponse {

    private List<RemoteMedia> wallpapers;

    public List<RemoteMedia> getWallpapers() {
        return wallpapers;
    }
}
