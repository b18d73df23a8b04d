package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which the SDK 35 jar lacks,
 * so WallpaperManager cannot load under test without it (the toolbox's auto-changer clears the
 * wallpaper through WallpaperManager before opening the picker). Not used otherwise.
 */
public final class WallpaperDescription {
}
