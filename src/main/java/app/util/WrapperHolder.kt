/*
 * Routes interstitial outcomes to one of three wallpaper viewer screens, picked by a kind fixed at
 * construction. A failed load and a closed ad run identical branches: kind 13 stops the GIF
 * viewer's animations and starts its pending task, kind 14 starts the live viewer's playback
 * controller, and any other kind starts a download on the still-image viewer.
 */
package app.util

import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity

import app.ads2.InterstitialCallback
import app.runnables.RunnableWrapper
import app.state.ActivityTracker

/**
 * Holds a single [target] whose meaning depends on [kind]; each interface's members
 * cast it to the type they need.
 */
class WrapperHolder : InterstitialCallback {

    /**
     * Also covers a failed load, so the viewer's work still happens without an ad.
     */
    override fun onLoadFailed() {
        when (this.kind) {
            13 -> {
                // Throws unless target is a GIFWallpaperViewerActivity; target must match kind.
                val gifViewerActivity = this.target as GIFWallpaperViewerActivity
                val url = gifViewerActivity.wallpaperUrl
                gifViewerActivity.stopAnimations()
                val task = gifViewerActivity.pendingTask
                // Skipped when the task is absent or already running, so a repeated callback
                // starts nothing twice.
                if (task != null && !task.isRunning()) {
                    task.start(url, ActivityTracker(gifViewerActivity), false)
                }
                return
            }
            14 -> {
                val liveWallpaperViewerActivity = this.target as LiveWallpaperViewerActivity
                val task = liveWallpaperViewerActivity.playbackController
                // Here the URL is read only when the controller will actually start.
                if (task != null && !task.isRunning()) {
                    val url = liveWallpaperViewerActivity.wallpaperUrl
                    task.start(url, RunnableWrapper(liveWallpaperViewerActivity), true)
                }
                return
            }
            else -> {
                // Reached for every kind but 13 and 14, including zero or negative values.
                val wallpaperViewerActivity = this.target as WallpaperViewerActivity
                WallpaperViewerActivity.startDownload(wallpaperViewerActivity, wallpaperViewerActivity.wallpaperUrl)
                return
            }
        }
    }

    @JvmField
    val kind: Int
    /**
     * Mutable and read at call time, so replacing it redirects later callbacks.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Same branches as onLoadFailed, run once the ad is dismissed.
     */
    override fun onAdClosed() {
        when (this.kind) {
            13 -> {
                val gifViewerActivity = this.target as GIFWallpaperViewerActivity
                val url = gifViewerActivity.wallpaperUrl
                gifViewerActivity.stopAnimations()
                val task = gifViewerActivity.pendingTask
                if (task != null && !task.isRunning()) {
                    task.start(url, ActivityTracker(gifViewerActivity), false)
                }
                return
            }
            14 -> {
                val liveWallpaperViewerActivity = this.target as LiveWallpaperViewerActivity
                val task = liveWallpaperViewerActivity.playbackController
                if (task != null && !task.isRunning()) {
                    val url = liveWallpaperViewerActivity.wallpaperUrl
                    task.start(url, RunnableWrapper(liveWallpaperViewerActivity), true)
                }
                return
            }
            else -> {
                val wallpaperViewerActivity = this.target as WallpaperViewerActivity
                WallpaperViewerActivity.startDownload(wallpaperViewerActivity, wallpaperViewerActivity.wallpaperUrl)
                return
            }
        }
    }
}
