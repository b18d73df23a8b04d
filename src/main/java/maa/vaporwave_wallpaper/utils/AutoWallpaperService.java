/*
 * Wallpaper service that gives the system a new AutoWallpaperEngine each time it asks for an
 * engine.
 */
package maa.vaporwave_wallpaper.utils;

import android.service.wallpaper.WallpaperService;

import app.ads2.AutoWallpaperEngine;

public class AutoWallpaperService extends WallpaperService {

    @Override
    public final Engine onCreateEngine() {
        return new AutoWallpaperEngine(this);
    }
}
