/*
 * Offers static entry points for each banner event, from load to collapse, each taking a nullable
 * listener and the ad info; every body is empty, so nothing reaches the listener.
 */
package ads.levelplay.banner

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

/**
 * No-op defaults for [LevelPlayBannerAdViewListener] callbacks.
 */
object LevelPlayBannerListeners {
    @JvmStatic
    fun notifyLoaded(listener: LevelPlayBannerAdViewListener?, adInfo: LevelPlayAdInfo) {
    }

    @JvmStatic
    fun notifyShown(listener: LevelPlayBannerAdViewListener?, adInfo: LevelPlayAdInfo) {
    }

    /**
     * Also takes the error, yet like the others leaves listener, ad info and error unused; a null
     * listener is accepted.
     */
    @JvmStatic
    fun notifyLoadFailed(listener: LevelPlayBannerAdViewListener?, adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
    }

    @JvmStatic
    fun notifyClicked(listener: LevelPlayBannerAdViewListener?, adInfo: LevelPlayAdInfo) {
    }

    @JvmStatic
    fun notifyExpanded(listener: LevelPlayBannerAdViewListener?, adInfo: LevelPlayAdInfo) {
    }

    @JvmStatic
    fun notifyCollapsed(listener: LevelPlayBannerAdViewListener?, adInfo: LevelPlayAdInfo) {
    }
}
