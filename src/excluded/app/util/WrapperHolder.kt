package app.util

import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.view.ContentInfo
import android.webkit.WebView

import java.io.InputStream
import java.lang.reflect.InvocationHandler
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import kotlin.coroutines.coroutineContext

import maa.vaporwave_wallpaper.ui.activities.GIFWallpaperViewerActivity
import maa.vaporwave_wallpaper.ui.activities.LiveWallpaperViewerActivity
import maa.vaporwave_wallpaper.ui.activities.WallpaperViewerActivity

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface

import androidx.core.view.h_2
import com.bumptech.glide.load.data.g_2

import app.ads2.InterstitialCallback
import cache.SizedCache
import callbacks.RunnableWrapper
import checks.AdsChecker
import collectors.ScopedCollector
import app.di.ProviderSource
import events.DetachEvent
import imageheader.ByteReader
import imageheader.EndOfStreamException
import inject.InstanceProvider
import lifecycle.DetachListener
import load.DataOrigin
import peers.PeerFactory
import streams.ValueCollector
import streams.ValueStream
import sync.Lease
import tracking.ActivityTracker
import transition.DefaultEffect
import transition.Effect
import transition.EffectFactory
import transition.NoEffect
import webmessage.MessageData
import webmessage.MessageListener

/**
 * Holds a single [target] whose meaning depends on [kind]; each interface's members
 * cast it to the type they need.
 */
class WrapperHolder : WebMessageListenerBoundaryInterface, ByteReader, g_2, ValueStream, h_2,
    EffectFactory, InterstitialCallback, ProviderSource, DetachListener {

    override fun readUnsignedShort(): Int {
        val high = readByte()
        val low = readByte()
        // Big-endian: bytes 0x12 then 0x34 give 0x1234 (4660). readByte yields 0..255, so no sign
        // bits leak in.
        return (high.toInt() shl 8) or low.toInt()
    }

    override fun b(): Any {
        val buffer = this.target as ByteBuffer
        (buffer as Buffer).position(0)
        return buffer
    }

    override fun c(): ContentInfo {
        return (this.target as ContentInfo)
    }

    override fun cleanup() {
    }

    override fun d(): Int {
        return (this.target as ContentInfo).getSource()
    }

    override fun onLoadFailed() {
        when (this.kind) {
            13 -> {
                val wallpaperViewerActivity = this.target as GIFWallpaperViewerActivity
                val url = wallpaperViewerActivity.wallpaperUrl
                wallpaperViewerActivity.stopAnimations()
                val h2 = wallpaperViewerActivity.pendingTask
                if (h2 != null && !h2.isRunning()) {
                    h2.start(url, ActivityTracker(wallpaperViewerActivity), false)
                }
                return
            }
            14 -> {
                val liveWallpaperViewerActivity = this.target as LiveWallpaperViewerActivity
                val g2 = liveWallpaperViewerActivity.playbackController
                if (g2 != null && !g2.isRunning()) {
                    val url = liveWallpaperViewerActivity.wallpaperUrl
                    g2.start(url, RunnableWrapper(liveWallpaperViewerActivity as Any), true)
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

    override fun readFully(length: Int, bArray: ByteArray): Int {
        var bytesRead = 0
        var i = 0
        val inputStream = this.target as InputStream
        // Loops because one read may return fewer bytes than asked; stops at length bytes or end
        // of stream.
        while (bytesRead < length && (inputStream.read(bArray, bytesRead, length - bytesRead).also { i = it }) != -1) {
            bytesRead += i
        }
        // Throws only when the stream ended before any byte arrived. A partial read returns the
        // shorter count. A length of 0 returns 0 without throwing.
        if (bytesRead == 0 && i == -1) {
            throw EndOfStreamException()
        }
        return bytesRead
    }

    override fun g(): ClipData {
        return (this.target as ContentInfo).getClip()
    }

    override fun get(): Any {
        val packageName = ((this.target as InstanceProvider)
            .get() as Context).packageName
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return packageName
    }

    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    override fun build(dataOrigin: DataOrigin, isFirst: Boolean): Effect {
        // Memory-cache hits get no effect. Every other origin shares one DefaultEffect, created on
        // first use and kept in target. isFirst is ignored.
        if (dataOrigin == DataOrigin.MEMORY_CACHE) {
            return NoEffect.instance
        }
        if ((this.target as DefaultEffect?) == null) {
            this.target = DefaultEffect()
        }
        return (this.target as DefaultEffect)
    }

    override suspend fun collect(collector: ValueCollector) {
        val scopedCollector = ScopedCollector(collector, coroutineContext)
        try {
            (this.target as suspend (ScopedCollector) -> Unit)
                .invoke(scopedCollector)
        } finally {
            // Runs even when the block throws or is cancelled.
            scopedCollector.releaseIntercepted()
        }
    }

    override fun readByte(): Short {
        val singleByte = (this.target as InputStream).read()
        // -1 marks end of stream; any other value is one byte in 0..255.
        if (singleByte == -1) {
            throw EndOfStreamException()
        }
        return singleByte.toShort()
    }

    override fun l(): Int {
        return (this.target as ContentInfo).getFlags()
    }

    override fun getString(): String {
        return this.target as String
    }

    @Synchronized
    fun releaseSlot(lease: Lease) {
        // The lease is marked closed even when it does not hold the slot.
        lease.closed = true
        val owner = this.target as Lease
        // Only the current holder frees the slot; releasing any other lease leaves the owner
        // unchanged.
        if (owner.current === lease) {
            owner.current = null
        }
        (this as Object).notifyAll()
    }

    @Synchronized
    fun tryAcquireSlot(lease: Lease): Boolean {
        val owner = this.target as Lease
        val current = owner.current
        // Re-acquiring with the lease that already holds the slot also succeeds.
        if (current === lease || current == null) {
            owner.current = lease
            (this as Object).notifyAll()
            return true
        }
        return false
    }

    @JvmField
    val kind: Int
    @JvmField
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Leaves target null, to be filled later by whichever member uses it.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    constructor(kind: Int) : this(when (kind) {
        // Kind 3 gets a SizedCache of 500, kind 7 a list, any other kind a map.
        3 -> SizedCache(500L)
        7 -> ArrayList<Any>()
        else -> HashMap<Any, Any>().apply { HashMap<Any, Any>() }
    }, kind)

    /**
     * Copies the payload, so later changes to the tracker's map are not seen. The payload must be
     * a HashMap.
     */
    constructor(arg: ActivityTracker) : this(Collections.unmodifiableMap(HashMap(arg.payload as HashMap<Any?, Any?>)), 11) {
    }

    constructor(block: suspend (ValueCollector) -> Unit) : this(block, 1) {
    }

    /**
     * Kind 8 is what toString checks for.
     */
    constructor(arg: ContentInfo) : this(arg, 8) {
    }

    override fun onAdClosed() {
        when (this.kind) {
            // Kind 13 restarts the pending task only when it is not already running.
            13 -> {
                val wallpaperViewerActivity = this.target as GIFWallpaperViewerActivity
                val url = wallpaperViewerActivity.wallpaperUrl
                wallpaperViewerActivity.stopAnimations()
                val h2 = wallpaperViewerActivity.pendingTask
                if (h2 != null && !h2.isRunning()) {
                    h2.start(url, ActivityTracker(wallpaperViewerActivity), false)
                }
                return
            }
            // Kind 14 does the same with the playback controller and passes true instead of false.
            14 -> {
                val liveWallpaperViewerActivity = this.target as LiveWallpaperViewerActivity
                val g2 = liveWallpaperViewerActivity.playbackController
                if (g2 != null && !g2.isRunning()) {
                    val url = liveWallpaperViewerActivity.wallpaperUrl
                    g2.start(url, RunnableWrapper(liveWallpaperViewerActivity as Any), true)
                }
                return
            }
            else -> {
                // Any other kind expects target to be a WallpaperViewerActivity.
                val wallpaperViewerActivity = this.target as WallpaperViewerActivity
                WallpaperViewerActivity.startDownload(wallpaperViewerActivity, wallpaperViewerActivity.wallpaperUrl)
                return
            }
        }
    }

    override fun onPostMessage(webView: WebView?, message: InvocationHandler?, uri: Uri?, isMainFrame: Boolean, replyProxy: InvocationHandler?) {
        val wmbi = AdsChecker.proxyFor(WebMessageBoundaryInterface::class.java, message) as WebMessageBoundaryInterface
        val ports = wmbi.getPorts()
        // Each port is wrapped in its own tracker at the same index.
        val portHolders = arrayOfNulls<ActivityTracker>(ports.size)
        for (i in ports.indices) {
            val port = ports[i]
            val holder = ActivityTracker()
            holder.payload = AdsChecker.proxyFor(WebMessagePortBoundaryInterface::class.java, port) as WebMessagePortBoundaryInterface
            portHolders[i] = holder
        }
        var messageData: MessageData? = null
        if (WebFeature.messagePayload.isSupported()) {
            val payloadHandler = wmbi.getMessagePayload()
            val wmpbi = AdsChecker.proxyFor(WebMessagePayloadBoundaryInterface::class.java, payloadHandler) as WebMessagePayloadBoundaryInterface
            // Payload type 0 is a string and 1 an array buffer. Any other type leaves messageData
            // null.
            messageData = when (wmpbi.getType()) {
                0 -> MessageData(wmpbi.getAsString())
                1 -> MessageData(wmpbi.getAsArrayBuffer())
                else -> messageData
            }
        } else {
            messageData = MessageData(wmbi.getData())
        }
        // With no message data, the listener is not called.
        messageData?.let {
            val iobi: IsomorphicObjectBoundaryInterface = AdsChecker.proxyFor(JsReplyProxyBoundaryInterface::class.java, replyProxy)
                    as JsReplyProxyBoundaryInterface
            ((this.target) as MessageListener).onPostMessage(
                webView, it, uri, isMainFrame,
                iobi.getOrCreatePeer(PeerFactory(iobi, 1))
                        as ReplyProxy)
        }
    }

    override fun onDetached(event: DetachEvent?) {
    }

    override fun skip(j: Long): Long {
        val inputStream = this.target as InputStream
        // A negative count skips nothing.
        if (j < 0) {
            return 0L
        }
        var remaining = j
        while (remaining > 0) {
            var skipped = inputStream.skip(remaining)
            // skip may return 0 before the end, so one read tells a stall from end of stream and
            // counts as one byte.
            if (skipped <= 0) {
                if (inputStream.read() == -1) break
                skipped = 1L
            }
            remaining -= skipped
        }
        // Returns the bytes actually skipped: asking for 10 with 4 left returns 4.
        return j - remaining
    }

    override fun toString(): String {
        return when (this.kind) {
            8 -> {
                "ContentInfoCompat{" + (this.target as ContentInfo) + "}"
            }
            else -> super.toString()
        }
    }
}
