/*
 * Groups up to three related objects and a numeric kind in one holder so callers can pass them
 * around together. The companion functions look up child views by ID, in a fixed order, and store
 * them in the holder with a fixed kind, throwing as soon as one is missing. A holder built from an
 * Activity also drives a loading dialog. showLoadingDialog puts the Dialog in secondary and a
 * nested holder of the dialog's views in tertiary. The setters and dismiss check the activity and
 * dialog first, so they do nothing until the dialog is showing.
 */
package app.input

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.blankj.utilcode.util.ResourceUtils
import adsutils.AdsChecker
import maa.vaporwave_wallpaper.R
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton
import pl.droidsonroids.gif.GifImageView

/**
 * The slots are untyped, and their meaning depends on kind. For 23 they hold the download, set-as
 * and share buttons. For 25 they hold the loading bar, label and retry button. For 28 they hold
 * the root, placeholder and thumbnail. For 24 they hold the dialog's logo, subtitle and title. For
 * 29 they hold the activity, dialog and nested holder.
 */
class WallpaperHolder {
    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var tertiary: Any? = null

    @JvmField
    var kind: Int = 0

    /**
     * root is accepted but not stored. The three views go into primary, secondary and tertiary in
     * that order.
     */
    constructor(
        root: RelativeLayout?,
        logo: View?,
        subTitle: View?,
        title: TextView?,
        kind: Int,
    ) {
        this.kind = kind
        primary = logo
        secondary = subTitle
        tertiary = title
    }

    constructor(first: Any?, kind: Int, second: Any?, third: Any?) {
        this.kind = kind
        primary = first
        secondary = second
        tertiary = third
    }

    /**
     * Only primary is set here. secondary and tertiary stay null until showLoadingDialog fills
     * them.
     */
    constructor(activity: Activity?) {
        kind = 29
        primary = activity
    }

    companion object {
        @JvmStatic
        fun bindActionButtons(view: View): WallpaperHolder {
            // id follows the lookup in progress, so the exception names the first missing view.
            // For example, if only the share button is absent, the message names
            // shareWallpaperButton.
            var id = R.id.downloadWallpaperButton
            val downloadButton = ViewBindings.findChildViewById<View>(view, R.id.downloadWallpaperButton) as HorizontalImageTextButton?
            if (downloadButton != null) {
                id = R.id.setAsWallpaperButton
                val setAsButton = ViewBindings.findChildViewById<View>(view, R.id.setAsWallpaperButton) as HorizontalImageTextButton?
                if (setAsButton != null) {
                    id = R.id.shareWallpaperButton
                    val shareButton = ViewBindings.findChildViewById<View>(view, R.id.shareWallpaperButton) as HorizontalImageTextButton?
                    if (shareButton != null) {
                        // The cast throws ClassCastException unless the root is a RelativeLayout.
                        // The root itself is not kept.
                        view as RelativeLayout
                        return WallpaperHolder(downloadButton, 23, setAsButton, shareButton)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun bindLoadingView(view: View): WallpaperHolder {
            var id = R.id.loadingBar
            val loadingBar = ViewBindings.findChildViewById<View>(view, R.id.loadingBar) as GifImageView?
            if (loadingBar != null) {
                id = R.id.loadingLabel
                val loadingLabel = ViewBindings.findChildViewById<View>(view, R.id.loadingLabel) as TextView?
                if (loadingLabel != null) {
                    id = R.id.retryButton
                    val retryButton = ViewBindings.findChildViewById<View>(view, R.id.retryButton) as HorizontalImageTextButton?
                    if (retryButton != null) {
                        // As in bindActionButtons, the cast only checks the root's type and
                        // nothing is stored from it.
                        view as RelativeLayout
                        return WallpaperHolder(loadingBar, 25, loadingLabel, retryButton)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        @JvmStatic
        fun inflateWallpaperItem(inflater: LayoutInflater, group: ViewGroup?): WallpaperHolder {
            val view = inflater.inflate(R.layout.wallpaper_item, group, false)
            var id = R.id.placeHolder
            val placeHolder = ViewBindings.findChildViewById<View>(view, R.id.placeHolder) as ImageView?
            if (placeHolder != null) {
                id = R.id.thumbnail
                val thumbnail = ViewBindings.findChildViewById<View>(view, R.id.thumbnail) as ImageView?
                if (thumbnail != null) {
                    // This call resolves to the (Any?, Int, Any?, Any?) constructor. Unlike the
                    // other binders, it keeps the root, in primary.
                    return WallpaperHolder(view as RelativeLayout, 28, placeHolder, thumbnail)
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

    /**
     * This needs primary to hold an Activity, as set by the Activity constructor. Each call builds
     * a new Dialog and replaces the one in secondary.
     */
    fun showLoadingDialog(titleRes: Int, messageRes: Int) {
        val activity = primary as Activity
        val dialog = Dialog(activity)
        secondary = dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        (secondary as Dialog).window!!.setBackgroundDrawableResource(R.color.transparent)
        // The layout is inflated with no parent and set as the dialog's content below.
        val view: View = activity.layoutInflater.inflate(R.layout.loading_dialog, null, false)
        var id = R.id.logo
        val logo = ViewBindings.findChildViewById<View>(view, R.id.logo) as ImageView?
        if (logo != null) {
            id = R.id.subTitle
            val subTitle = ViewBindings.findChildViewById<View>(view, R.id.subTitle) as TextView?
            if (subTitle != null) {
                id = R.id.title
                val title = ViewBindings.findChildViewById<View>(view, R.id.title) as TextView?
                if (title != null) {
                    id = R.id.toolBar
                    // toolBar is only checked for presence and is not kept.
                    if ((ViewBindings.findChildViewById<View>(view, R.id.toolBar) as RelativeLayout?) != null) {
                        val layout = view as RelativeLayout
                        // This nested holder stores logo, subtitle and title in its primary,
                        // secondary and tertiary. The setters below reach the views through these
                        // slots.
                        tertiary = WallpaperHolder(layout, logo, subTitle, title, 24)
                        (secondary as Dialog).setContentView(layout)
                        (secondary as Dialog).setCancelable(false)
                        ((tertiary as WallpaperHolder).tertiary as TextView).typeface =
                            AdsChecker.getTypeface(activity.applicationContext)
                        ((tertiary as WallpaperHolder).tertiary as TextView).text = activity.resources.getString(titleRes)
                        ((tertiary as WallpaperHolder).secondary as TextView).text = activity.resources.getString(messageRes)
                        // The text and content are applied either way, but show is skipped when
                        // the activity is finishing.
                        if (!activity.isFinishing) {
                            (secondary as Dialog).show()
                        }
                        return
                    }
                }
            }
        }
        // This is reached only when a lookup returned null. id then holds the missing view's ID.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Silently does nothing unless the activity is alive and the dialog is showing. `drawableRes`
     * is passed straight to ResourceUtils.getDrawable.
     */
    fun setDrawableResource(drawableRes: Int) {
        // secondary is set before the view lookups, but the dialog only shows once tertiary holds
        // the nested holder. Passing the showing check therefore guarantees the cast chain has its
        // views.
        if (isActivityAlive() && isDialogShowing()) ((tertiary as WallpaperHolder).primary as ImageView).setImageDrawable(
            ResourceUtils.getDrawable(drawableRes),
        )
    }

    fun setMessageText(msg: String?) {
        // This uses the same guard as setDrawableResource, so it does nothing before
        // showLoadingDialog or after dismissal.
        if (isActivityAlive() && isDialogShowing()) ((tertiary as WallpaperHolder).secondary as TextView).text = msg
    }

    fun isActivityAlive(): Boolean {
        // This returns false when primary is null.
        val activity: Activity? = primary as Activity?
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    fun dismissLoadingDialog() {
        // An IllegalArgumentException from dismiss is logged and swallowed. The Dialog stays in
        // secondary either way.
        if (isActivityAlive() && isDialogShowing()) try {
            (secondary as Dialog).dismiss()
        } catch (e: IllegalArgumentException) {
            Log.e("LoadingDialog", "Failed to dismiss dialog", e)
        }
    }

    fun isDialogShowing(): Boolean {
        // The liveness check runs first, and the && stops before the Dialog cast when secondary is
        // null, so that case returns false.
        return (isActivityAlive() && secondary != null) && (secondary as Dialog).isShowing
    }
}
