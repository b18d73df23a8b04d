package app.input

import android.app.Activity
import android.app.Dialog
import android.content.ClipDescription
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.ParcelFileDescriptor
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.Choreographer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.work.impl.WorkDatabase_Impl
import com.blankj.utilcode.util.ResourceUtils
import com.bumptech.glide.load.`ImageHeaderParser$ImageType` as ImageType
import app.animation.AnimationDispatcher
import app.async.CoroutineBuilders
import app.bitmap.BitmapResource
import app.bitmap.RecyclableInputStream
import app.cache.ArrayPool
import app.cache.BitmapPool
import app.common.CommonUtils
import app.compat.PaintApi23
import app.coroutines.CoroutineContext
import app.decode.DecodeHelper
import app.di.ProviderSource
import app.emoji.DefaultGlyphChecker
import app.emoji.EmojiMetadata
import app.emoji.EmojiNode
import app.emoji.EmojiProcessCallback
import app.emoji.EmojiSpan
import app.emoji.GlyphChecker
import app.emoji.ProcessCallback
import app.emoji.ProcessorStateMachine
import app.encoders.Encoder
import app.encoders.EncodingException
import app.encoders.ObjectEncoder
import app.encoding.ProtoEncoderContext
import app.engine.JobListener
import app.engine.Resource
import app.engine.ResourceListener
import app.engine.ValueProvider
import app.executor.SerialExecutor
import app.firebase.AppInstance
import app.gif.GifDrawable
import app.graphics.PaintCompat
import app.inject.InstanceProvider
import app.installations.InstallationsApi
import app.load.HeaderParser
import app.load.Options
import app.metrics.ClientMetrics
import app.pool.Factory
import app.pool.Poolable
import app.priority.Priority
import app.remoteconfig.CacheClient
import app.remoteconfig.FetchHandler
import app.remoteconfig.MetadataClient
import app.remoteconfig.RealtimeHandler
import app.repo.MetadataRepo
import app.reset.Resetter
import app.room.RoomQuery
import app.scheduling.Scheduler
import app.sessions.ApplicationInfo
import app.sessions.ClientConnection
import app.sessions.SendMessagesTask
import app.spans.SpanFactory
import app.support.ByteBufferInputStream
import app.support.ByteBufferUtil
import app.support.Preconditions
import app.tasks.MainThreadExecutor
import app.tasks.TaskExecutor
import app.text.MatchGroups
import app.time.Clock
import app.transcode.BitmapTranscoder
import app.transcode.GifTranscoder
import app.transcode.ResourceTranscoder
import app.transport.TransportContext
import app.transport.TransportRuntime
import app.upload.Uploader
import app.upload.WorkInitializer
import app.util.Pool
import app.util.SimplePool
import app.util.ValuePair
import app.workdb.DeleteSystemIdStatement
import app.workdb.SystemIdInfo
import app.workdb.SystemIdInfoInsertAdapter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ScheduledExecutorService
import java.util.regex.Matcher
import maa.vaporwave_wallpaper.R
import maa.vaporwave_wallpaper.ui.views.HorizontalImageTextButton
import pl.droidsonroids.gif.GifImageView

/**
 * One holder type serves many roles. Each constructor sets `kind` and decides what the three
 * untyped slots hold. Every method casts the slots to the types its matching constructor stored,
 * so calling a method on a holder built for another kind fails with ClassCastException.
 */
class WallpaperHolder : InputContentInfoImpl, TaskExecutor, ResourceTranscoder, Pool, ProviderSource {
    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    @JvmField
    var tertiary: Any? = null

    @JvmField
    var kind: Int = 0

    /**
     * Leaves all three slots null; they are filled later, for example by setBackendName.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * `root` is not stored. The slots hold logo, subtitle and title in that order, and
     * showLoadingDialog reads the title back from `tertiary` and the subtitle from `secondary`.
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
     * Starts with only the activity. `secondary` gets the Dialog and `tertiary` gets the view
     * holder once showLoadingDialog runs.
     */
    constructor(a: Activity?) {
        kind = 29
        primary = a
    }

    /**
     * Both statements are built on the same database, so insert and delete run inside that
     * database's transactions.
     */
    constructor(database: WorkDatabase_Impl?) {
        kind = 1
        primary = database
        secondary = SystemIdInfoInsertAdapter(database, 2)
        tertiary = DeleteSystemIdStatement(database, 0)
    }

    /**
     * `tertiary` holds the host that settingsUrl uses as the URL authority.
     */
    constructor(applicationInfo: ApplicationInfo?, context: CoroutineContext?) {
        kind = 20
        primary = applicationInfo
        secondary = context
        tertiary = "firebase-settings.crashlytics.com"
    }

    /**
     * Tasks go through the SerialExecutor wrapped around `service`. The main-looper Handler and
     * executor are kept for work that must run on the main thread.
     */
    constructor(service: ExecutorService?) {
        kind = 3
        secondary = Handler(Looper.getMainLooper())
        tertiary = MainThreadExecutor(this, 0)
        primary = SerialExecutor(service)
    }

    constructor() {
        kind = 17
        val processor = Resetter(23)
        val state = Resetter(22)
        primary = HashSet<Any?>()
        secondary = processor
        tertiary = state
    }

    /**
     * The deque holds at most 20 pending messages; sendMessageCode drains it each time it sends.
     */
    constructor(context: CoroutineContext?) {
        kind = 18
        primary = context
        secondary = LinkedBlockingDeque<Any?>(20)
        tertiary = ClientConnection(this)
    }

    /**
     * The same set instance is handed to RealtimeHandler, so listeners added through `primary` are
     * seen by the handler and by startIfNotEmpty.
     */
    constructor(
        app: AppInstance?,
        installations: InstallationsApi?,
        fetchHandler: FetchHandler?,
        cacheClient: CacheClient?,
        context: Context?,
        namespace: String?,
        metadataClient: MetadataClient?,
        executor: ScheduledExecutorService?,
    ) {
        kind = 16
        val listeners = LinkedHashSet<Any?>()
        primary = listeners
        secondary = RealtimeHandler(app, installations, fetchHandler, cacheClient, context, namespace, listeners, metadataClient, executor)
        tertiary = executor
    }

    /**
     * Slots do not follow parameter order: `primary` is the content URI, `secondary` the link URI
     * and `tertiary` the description.
     */
    constructor(a: Uri?, c: ClipDescription?, b: Uri?) {
        kind = 0
        primary = a
        tertiary = c
        secondary = b
    }

    /**
     * The slots are assigned before the loop because processEmoji reads the metadata repo from
     * `secondary`.
     */
    constructor(
        repo: MetadataRepo?,
        spanFactory: SpanFactory?,
        glyphChecker: DefaultGlyphChecker?,
        exceptions: Set<*>,
    ) {
        kind = 7
        primary = spanFactory
        secondary = repo
        tertiary = glyphChecker

        // Each entry is a code-point sequence run through processEmoji with a limit of one emoji.
        // Because replace-all is true, the glyph check and the `tertiary` checker are never
        // consulted. A value that is not a valid code point makes String construction throw.
        if (exceptions.isNotEmpty()) {
            for (sequence in exceptions as Set<IntArray>) {
                val text = String(sequence, 0, sequence.size)
                val callback = ProcessCallback(text, 0)
                processEmoji(text, 0, text.length, 1, true, callback)
            }
        }
    }

    /**
     * The kind of the resetter in `secondary` decides whether release clears returned instances.
     */
    constructor(pool: SimplePool?, factory: Factory?, resetter: Resetter?) {
        kind = 15
        tertiary = pool
        primary = factory
        secondary = resetter
    }

    /**
     * Nulls are rejected before anything is stored. The rewinder in `primary` shares the same
     * array pool, and decodeBitmap and getImageType rely on this slot layout for kind 9.
     */
    constructor(stream: com.google.protobuf.a_2?, parsers: ArrayList<*>?, arrayPool: ArrayPool?) {
        kind = 9
        Preconditions.checkNotNull(arrayPool, "Argument must not be null")
        secondary = arrayPool
        Preconditions.checkNotNull(parsers, "Argument must not be null")
        tertiary = parsers
        primary = com.bumptech.glide.load.data.h_2(stream, arrayPool)
    }

    /**
     * Choreographer.getInstance needs a thread with a Looper, so this constructor must run on such
     * a thread.
     */
    constructor(base: AnimationDispatcher?) {
        kind = 14
        kind = 14
        primary = base
        secondary = Choreographer.getInstance()
        tertiary = androidx.dynamicanimation.animation.a_2(this)
    }

    /**
     * The slot layout differs from kind 9: pool in `primary`, parsers in `secondary`, descriptor
     * rewinder in `tertiary`. The kind-10 branches of getImageType and decodeBitmap read it this
     * way.
     */
    constructor(descriptor: ParcelFileDescriptor?, parsers: ArrayList<*>?, arrayPool: ArrayPool?) {
        kind = 10
        Preconditions.checkNotNull(arrayPool, "Argument must not be null")
        primary = arrayPool
        Preconditions.checkNotNull(parsers, "Argument must not be null")
        secondary = parsers
        tertiary = com.bumptech.glide.load.data.h_2(descriptor)
    }

    /**
     * `input` is not stored; only the matcher is kept.
     */
    constructor(matcher: Matcher?, input: CharSequence) {
        kind = 11
        primary = matcher
        secondary = MatchGroups(this)
    }

    constructor(resourceListener: ResourceListener?, decodeHelper: DecodeHelper?, jobListener: JobListener?) {
        kind = 6
        tertiary = resourceListener
        secondary = decodeHelper
        primary = jobListener
    }

    companion object {
        @JvmStatic
        @Throws(MalformedURLException::class)
        fun settingsUrl(holder: WallpaperHolder): URL {
            val builder = Uri.Builder().scheme("https").authority(holder.tertiary as String?).appendPath("spi")
                .appendPath("v2").appendPath("platforms").appendPath("android").appendPath("gmp")
            val applicationInfo = holder.primary as ApplicationInfo
            val settingsBuilder = builder.appendPath(applicationInfo.appId).appendPath("settings")
            val appInfo = applicationInfo.appInfo
            val queryBuilder = settingsBuilder.appendQueryParameter("build_version", appInfo.buildVersion)
                .appendQueryParameter("display_version", appInfo.displayVersion)
            return URL(queryBuilder.build().toString())
        }

        @JvmStatic
        fun bindActionButtons(view: View): WallpaperHolder {
            // `id` always names the view currently being looked up, so the exception reports the
            // first one that is missing.
            var id = R.id.downloadWallpaperButton
            val downloadButton = com.bumptech.glide.e_2.v(R.id.downloadWallpaperButton, view) as HorizontalImageTextButton?
            if (downloadButton != null) {
                id = R.id.setAsWallpaperButton
                val setAsButton = com.bumptech.glide.e_2.v(R.id.setAsWallpaperButton, view) as HorizontalImageTextButton?
                if (setAsButton != null) {
                    id = R.id.shareWallpaperButton
                    val shareButton = com.bumptech.glide.e_2.v(R.id.shareWallpaperButton, view) as HorizontalImageTextButton?
                    if (shareButton != null) {
                        // The root must be a RelativeLayout, or this cast throws.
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
            val loadingBar = com.bumptech.glide.e_2.v(R.id.loadingBar, view) as GifImageView?
            if (loadingBar != null) {
                id = R.id.loadingLabel
                val loadingLabel = com.bumptech.glide.e_2.v(R.id.loadingLabel, view) as TextView?
                if (loadingLabel != null) {
                    id = R.id.retryButton
                    val retryButton = com.bumptech.glide.e_2.v(R.id.retryButton, view) as HorizontalImageTextButton?
                    if (retryButton != null) {
                        view as RelativeLayout
                        return WallpaperHolder(loadingBar, 25, loadingLabel, retryButton)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        // Deletes a whole emoji span when the cursor sits at or inside it
        @JvmStatic
        fun handleDelete(editable: Editable, event: KeyEvent, forwardDelete: Boolean): Boolean {
            // Only plain delete keys are handled. With any modifier held the key falls through to
            // default handling.
            if (KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                val selectionStart = Selection.getSelectionStart(editable)
                val selectionEnd = Selection.getSelectionEnd(editable)
                // Only a collapsed caret qualifies; a selected range is deleted by default
                // handling.
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    val spans = editable.getSpans(selectionStart, selectionEnd, EmojiSpan::class.java)
                    if (spans != null && spans.size > 0) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            // A forward delete at the span's start, a backspace at its end, or a
                            // caret strictly inside the span removes the whole span. Returning
                            // true marks the key as consumed.
                            if (forwardDelete && spanStart == selectionStart || !forwardDelete && spanEnd == selectionStart ||
                                selectionStart > spanStart && selectionStart < spanEnd
                            ) {
                                editable.delete(spanStart, spanEnd)
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun inflateWallpaperItem(inflater: LayoutInflater, group: ViewGroup?): WallpaperHolder {
            val view = inflater.inflate(R.layout.wallpaper_item, group, false)
            var id = R.id.placeHolder
            val placeHolder = com.bumptech.glide.e_2.v(R.id.placeHolder, view) as ImageView?
            if (placeHolder != null) {
                id = R.id.thumbnail
                val thumbnail = com.bumptech.glide.e_2.v(R.id.thumbnail, view) as ImageView?
                if (thumbnail != null) {
                    return WallpaperHolder(view as RelativeLayout, 28, placeHolder, thumbnail)
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        // Formats the message without emitting it
        @JvmStatic
        fun debugLog(format: String, vararg args: Any?) {
            String.format(Locale.US, format, *args)
        }
    }

    private fun onStartStub() {}

    private fun onStopStub() {}

    /**
     * Queued messages are drained first, so the deque is empty afterwards and the new code goes
     * last in the batch.
     */
    fun sendMessageCode(messageCode: Int) {
        val messages: ArrayList<Message> = ArrayList()
        (secondary as LinkedBlockingDeque<*>).drainTo(messages)
        val message: Message = Message.obtain(null, messageCode, 0, 0)
        messages.add(message)
        CoroutineBuilders.launch(
            CoroutineBuilders.createScope(primary as CoroutineContext?),
            null,
            SendMessagesTask(this, messages, null),
            3,
        )
    }

    /**
     * Stores the name in `primary`, where build checks for it.
     */
    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        primary = backendName
    }

    /**
     * Needs a holder built from an Activity. The Dialog is stored in `secondary` before
     * configuration so that later calls see it.
     */
    fun showLoadingDialog(titleRes: Int, messageRes: Int) {
        val activity = primary as Activity
        val dialog = Dialog(activity)
        secondary = dialog
        // Window features must be requested before setContentView, which comes later.
        dialog.requestWindowFeature(1)
        (secondary as Dialog).window!!.setBackgroundDrawableResource(R.color.transparent)
        val view: View = activity.layoutInflater.inflate(R.layout.loading_dialog, null, false)
        var id = R.id.logo
        val logo = com.bumptech.glide.e_2.v(R.id.logo, view) as ImageView?
        if (logo != null) {
            id = R.id.subTitle
            val subTitle = com.bumptech.glide.e_2.v(R.id.subTitle, view) as TextView?
            if (subTitle != null) {
                id = com.karumi.dexter.R.id.title
                val title = com.bumptech.glide.e_2.v(com.karumi.dexter.R.id.title, view) as TextView?
                if (title != null) {
                    id = R.id.toolBar
                    if ((com.bumptech.glide.e_2.v(R.id.toolBar, view) as RelativeLayout?) != null) {
                        val layout = view as RelativeLayout
                        tertiary = WallpaperHolder(layout, logo, subTitle, title, 24)
                        (secondary as Dialog).setContentView(layout)
                        (secondary as Dialog).setCancelable(false)
                        ((tertiary as WallpaperHolder).tertiary as TextView).typeface =
                            CommonUtils.loadTypeface(activity.applicationContext)
                        ((tertiary as WallpaperHolder).tertiary as TextView).text = activity.resources.getString(titleRes)
                        ((tertiary as WallpaperHolder).secondary as TextView).text = activity.resources.getString(messageRes)
                        // The dialog is not shown while the activity is finishing. It is not
                        // cancelable, so only dismissLoadingDialog closes it.
                        if (!activity.isFinishing) {
                            (secondary as Dialog).show()
                        }
                        return
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Silently does nothing unless the activity is alive and the dialog is showing. `index` is
     * passed straight to ResourceUtils.getDrawable.
     */
    fun onBindContentWithRetry(index: Int) {
        if (isActivityAlive() && isDialogShowing()) ((tertiary as WallpaperHolder).primary as ImageView).setImageDrawable(
            ResourceUtils.getDrawable(index),
        )
    }

    fun setMessageText(msg: String?) {
        if (isActivityAlive() && isDialogShowing()) ((tertiary as WallpaperHolder).secondary as TextView).text = msg
    }

    override fun getContentInfo(): Any? {
        return null
    }

    /**
     * Pooled instances are reused first; the factory runs only when the pool returns null.
     */
    override fun acquire(): Any? {
        var instance = (tertiary as SimplePool).acquire()
        if (instance == null) {
            instance = (primary as Factory).create()
            if (Log.isLoggable("FactoryPools", 2)) {
                Log.v("FactoryPools", "Created new " + instance.javaClass)
            }
        }
        // Clears the released mark so the instance is usable again after coming out of the pool.
        if (instance is Poolable) {
            instance.getVerifier().isReleased = false
        }
        return instance
    }

    override fun getContentUri(): Uri? {
        return primary as Uri?
    }

    override fun requestPermission() {}

    override fun getLinkUri(): Uri? {
        return secondary as Uri?
    }

    /**
     * A BitmapDrawable is unwrapped to its bitmap and tracked with the bitmap pool. A GifDrawable
     * passes the original resource on. Any other drawable yields null.
     */
    override fun transcode(resource: Resource, options: Options): Resource? {
        val drawable = resource.get() as Drawable?
        if (drawable is BitmapDrawable) {
            val bitmapTranscoder = secondary as BitmapTranscoder
            val bitmap = drawable.bitmap
            return bitmapTranscoder.transcode(BitmapResource.obtain(primary as BitmapPool?, bitmap), options)
        }
        if (drawable is GifDrawable) {
            return (tertiary as GifTranscoder).transcode(resource, options)
        }
        return null
    }

    fun isActivityAlive(): Boolean {
        val activity: Activity? = primary as Activity?
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Builds a new runtime, with fresh clocks, on every call.
     */
    override fun get(): Any? {
        val eventClock = Clock(3)
        val uptimeClock = Clock(2)
        val scheduler = (primary as InstanceProvider).get() as Scheduler?
        val uploader = (secondary as ValueProvider).get() as Uploader?
        val workInitializer = (tertiary as MetadataRepo).get() as WorkInitializer?
        return TransportRuntime(eventClock, uptimeClock, scheduler, uploader, workInitializer)
    }

    override fun getDescription(): ClipDescription? {
        return tertiary as ClipDescription?
    }

    /**
     * Synchronized so that checking listeners and starting cannot interleave with another caller;
     * nothing starts while the set is empty.
     */
    @Synchronized
    fun startIfNotEmpty() {
        if (!(primary as LinkedHashSet<*>).isEmpty()) {
            (secondary as RealtimeHandler).start(0L)
        }
    }

    /**
     * Backend name and priority are required, while the extras bytes in `secondary` may be null.
     * If neither is set, the message is "Missing required properties: backendName priority".
     */
    fun build(): TransportContext {
        val missingProperties: String =
            (if (primary as String? == null) " backendName" else "") + (if (tertiary as Priority? == null) " priority" else "")
        if (!missingProperties.isEmpty()) {
            throw IllegalStateException("Missing required properties:$missingProperties")
        }
        return TransportContext(
            primary as String?,
            secondary as ByteArray?,
            tertiary as Priority?,
        )
    }

    /**
     * Any kind other than 8 or 9 takes the file-descriptor branch.
     */
    fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        // The buffer is rewound first so repeated decodes read from the start.
        if (kind == 8) {
            val buffer = ByteBufferUtil.rewind(primary as ByteBuffer?)
            return BitmapFactory.decodeStream(ByteBufferInputStream(buffer), null, options)
        } else if (kind == 9) {
            // The shared stream is reset before decoding so that a prior header read does not
            // shift the start.
            val stream = (primary as com.bumptech.glide.load.data.h_2).b as RecyclableInputStream
            stream.reset()
            return BitmapFactory.decodeStream(stream, null, options)
        } else {
            return BitmapFactory.decodeFileDescriptor(
                (tertiary as com.bumptech.glide.load.data.h_2).d().fileDescriptor,
                null,
                options,
            )
        }
    }

    fun dismissLoadingDialog() {
        if (isActivityAlive() && isDialogShowing()) try {
            (secondary as Dialog).dismiss()
        } catch (e: IllegalArgumentException) {
            Log.e("LoadingDialog", "Failed to dismiss dialog", e)
        }
    }

    @Throws(IOException::class)
    fun encode(metrics: ClientMetrics?, stream: ByteArrayOutputStream?) {
        val encoders = primary as HashMap<*, *>?
        val context = ProtoEncoderContext(stream, encoders, secondary as HashMap<*, *>?, tertiary as ObjectEncoder?)
        val encoder: Encoder? = encoders!![ClientMetrics::class.java] as ObjectEncoder?
        if (encoder == null) {
            throw EncodingException("No encoder for " + ClientMetrics::class.java)
        }
        encoder.encode(metrics, context)
    }

    fun execute(runnable: Runnable?) {
        (primary as SerialExecutor).execute(runnable)
    }

    @Throws(IOException::class)
    fun getImageType(): ImageType? {
        // The slot meaning differs per kind; see the kind 9 and kind 10 constructors.
        when (kind) {
            8 -> return CommonUtils.typeFromBuffer(secondary as List<*>?, ByteBufferUtil.rewind(primary as ByteBuffer?))
            9 -> {
                val parsers = tertiary as List<*>?
                val stream = (primary as com.bumptech.glide.load.data.h_2).b as RecyclableInputStream
                stream.reset()
                return CommonUtils.typeFromStream(parsers, stream, secondary as ArrayPool?)
            }
            else -> {
                val parsers = secondary as List<*>
                val rewinder = tertiary as com.bumptech.glide.load.data.h_2
                val arrayPool = primary as ArrayPool?
                val size = parsers.size
                var i = 0
                // Returns the first non-UNKNOWN type in parser order. An empty parser list or no
                // match gives UNKNOWN.
                while (true) {
                    if (i >= size) {
                        return ImageType.UNKNOWN
                    }
                    val parser = parsers[i] as HeaderParser
                    var stream: RecyclableInputStream? = null
                    val type = try {
                        // Each parser gets a new stream over the descriptor, so no parser sees
                        // bytes consumed by another.
                        stream = RecyclableInputStream(FileInputStream(rewinder.d().fileDescriptor), arrayPool)
                        parser.getType(stream)
                    } catch (e: Throwable) {
                        stream?.release()
                        // On failure the stream is released and the rewinder called before
                        // rethrowing, the same steps as the success path.
                        rewinder.d()
                        throw e
                    }
                    stream!!.release()
                    rewinder.d()
                    if (type != ImageType.UNKNOWN) {
                        return type
                    }
                    i++
                }
            }
        }
    }

    fun findSystemIdInfo(workSpecId: String?): SystemIdInfo? {
        val database = primary as WorkDatabase_Impl
        val query = RoomQuery.acquire(
            1,
            "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?",
        )
        // A null id binds SQL NULL, and `=` never matches NULL, so the result is then null.
        if (workSpecId == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, workSpecId)
        }
        // Queries must not run on the main thread; this check fails there.
        database.assertNotMainThread()
        val cursor = database.query(query)
        return try {
            val workSpecIdIndex = com.bumptech.glide.f_2.A(cursor, "work_spec_id")
            val systemIdIndex = com.bumptech.glide.f_2.A(cursor, "system_id")
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                val workSpec = cursor.getString(workSpecIdIndex)
                val systemId = cursor.getInt(systemIdIndex)
                SystemIdInfo(workSpec, systemId)
            } else {
                null
            }
        } finally {
            // The cursor is closed and the query returned to its pool whether or not reading
            // succeeded.
            cursor.close()
            query.release()
        }
    }

    /**
     * Instances are marked released before going back to the pool, so misuse after release can be
     * detected.
     */
    override fun release(instance: Any?): Boolean {
        if (instance is Poolable) {
            instance.getVerifier().isReleased = true
        }
        // Unless the resetter kind is 18, instances must be lists and are emptied before pooling.
        when ((secondary as Resetter).kind) {
            18 -> {}
            else -> (instance as MutableList<*>).clear()
        }
        // Returns the pool's own result for whether the instance was kept.
        return (tertiary as SimplePool).release(instance)
    }

    /**
     * mapLibraryName adds the platform prefix and suffix, giving "libpl_droidsonroids_gif.so" on
     * Android, inside the app's private "lib" directory.
     */
    fun getNativeLibFile(context: Context): File {
        val name: String = System.mapLibraryName("pl_droidsonroids_gif")
        return File(context.getDir("lib", 0), name)
    }

    // Caches the glyph check result in the metadata's flag bits
    fun hasEmojiGlyph(text: CharSequence, start: Int, end: Int, metadata: EmojiMetadata): Boolean {
        // The low two bits cache the result: 0 means not checked yet, 1 means no glyph, 2 means
        // glyph present. Only the first call measures.
        if ((metadata.cacheFlags and 3) == 0) {
            val glyphChecker = tertiary as GlyphChecker?
            val item = metadata.metadataItem()
            val offset = item.offset(8)
            // A missing field reads as 0, which passes the SDK check on every device.
            val sinceSdk: Short = if (offset != 0) (item.buffer as ByteBuffer).getShort(offset + item.position) else 0
            val checker = glyphChecker as DefaultGlyphChecker
            val sdkInt = Build.VERSION.SDK_INT
            val hasGlyph: Boolean = run check@{
                // Below API 23, metadata that names a higher SDK is treated as having no glyph
                // without measuring.
                if (sdkInt >= 23 || sinceSdk <= sdkInt) {
                    @Suppress("UNCHECKED_CAST")
                    val builders = DefaultGlyphChecker.stringBuilders as ThreadLocal<StringBuilder?>
                    // One builder is reused per thread, so its length is reset before each use.
                    if (builders.get() == null) {
                        builders.set(StringBuilder())
                    }
                    val builder = builders.get() as StringBuilder
                    builder.setLength(0)
                    for (index in start until end) {
                        builder.append(text[index])
                    }
                    val paint = checker.textPaint
                    val string = builder.toString()
                    val rectPairs = PaintCompat.rectPairs
                    if (Build.VERSION.SDK_INT >= 23) {
                        PaintApi23.hasGlyph(paint, string)
                    } else {
                        val length = string.length
                        // A single whitespace character counts as having a glyph.
                        if (length != 1 || !Character.isWhitespace(string[0])) {
                            val tofuWidth = paint.measureText("\udb3f\udffd")
                            val mWidth = paint.measureText("m")
                            val width = paint.measureText(string)
                            var sumWidth = 0.0f
                            if (width == 0.0f) {
                                false
                            } else {
                                // A multi-code-point sequence counts as one glyph only if it
                                // renders narrower than its parts. With parts measuring 10 and 12
                                // and the whole measuring 22, 22 ≥ 22 and the result is no glyph.
                                if (string.codePointCount(0, string.length) > 1) {
                                    if (width > mWidth * 2.0f) {
                                        return@check false
                                    }
                                    var index = 0
                                    while (index < length) {
                                        val next = Character.charCount(string.codePointAt(index)) + index
                                        sumWidth += paint.measureText(string, index, next)
                                        index = next
                                    }
                                    if (width >= sumWidth) {
                                        return@check false
                                    }
                                }
                                // A width equal to the reference string's width is ambiguous, so
                                // the text bounds decide; differing bounds count as a real glyph.
                                if (width == tofuWidth) {
                                    @Suppress("UNCHECKED_CAST")
                                    val pairs = PaintCompat.rectPairs as ThreadLocal<ValuePair?>
                                    var pair = pairs.get()
                                    if (pair == null) {
                                        pair = ValuePair(Rect(), Rect())
                                        pairs.set(pair)
                                    } else {
                                        (pair.first as Rect).setEmpty()
                                        (pair.second as Rect).setEmpty()
                                    }
                                    val second = pair.second
                                    val first = pair.first as Rect
                                    paint.getTextBounds("\udb3f\udffd", 0, 2, first)
                                    paint.getTextBounds(string, 0, length, second as Rect)
                                    first != second
                                } else {
                                    true
                                }
                            }
                        } else {
                            true
                        }
                    }
                } else {
                    false
                }
            }
            // Bit 4 is kept and the two result bits are replaced.
            val otherFlags = metadata.cacheFlags and 4
            metadata.cacheFlags = if (hasGlyph) otherFlags or 2 else otherFlags or 1
        }
        return (metadata.cacheFlags and 3) == 2
    }

    fun insertSystemIdInfo(systemIdInfo: SystemIdInfo?) {
        val database = primary as WorkDatabase_Impl
        database.assertNotMainThread()
        // Without setTransactionSuccessful, endTransaction rolls the insert back, so a failing
        // insert leaves no row.
        database.beginTransaction()
        try {
            (secondary as SystemIdInfoInsertAdapter).insert(systemIdInfo)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * `secondary` is null until showLoadingDialog runs, and this check comes before the cast.
     */
    fun isDialogShowing(): Boolean {
        return (isActivityAlive() && secondary != null) && (secondary as Dialog).isShowing
    }

    // Walks the text through the emoji trie and reports each matched emoji to the callback
    fun processEmoji(
        text: CharSequence,
        start: Int,
        end: Int,
        maxEmojiCount: Int,
        emojiReplaceAll: Boolean,
        callback: EmojiProcessCallback,
    ): Any? {
        // `start` must be a valid index into `text`, because the first code point is read before
        // the loop checks the range.
        val stateMachine = ProcessorStateMachine((secondary as MetadataRepo).root as EmojiNode?)
        var codePoint: Int = Character.codePointAt(text, start)
        var count = 0
        var keepGoing = true
        var from = start
        var index = start
        // Stops at `end`, after `maxEmojiCount` reported emoji, or once the callback returns
        // false.
        while (index < end && count < maxEmojiCount && keepGoing) {
            val children = (stateMachine.currentNode as EmojiNode).children
            val node: EmojiNode? = if (children == null) {
                null
            } else {
                children.get(codePoint) as EmojiNode?
            }
            val action: Int
            // State 2 means a sequence is being matched. Action 1 is no match, action 2 consumes
            // the code point, and action 3 reports the sequence that ended before it.
            if (stateMachine.state != 2) {
                if (node == null) {
                    stateMachine.reset()
                    action = 1
                } else {
                    stateMachine.state = 2
                    stateMachine.currentNode = node
                    stateMachine.currentDepth = 1
                    action = 2
                }
            } else if (node != null) {
                stateMachine.currentNode = node
                stateMachine.currentDepth++
                action = 2
            } else if (codePoint == 65038) {
                // This code point abandons the current sequence with no match.
                stateMachine.reset()
                action = 1
            } else if (codePoint != 65039) {
                // This code point keeps the sequence going without moving in the trie.
                val currentNode = stateMachine.currentNode as EmojiNode
                if (currentNode.data != null) {
                    // A single-code-point match is reported only when the state machine allows
                    // flushing it.
                    if (stateMachine.currentDepth == 1) {
                        if (!stateMachine.isFlushable()) {
                            stateMachine.reset()
                            action = 1
                        } else {
                            stateMachine.flushNode = stateMachine.currentNode as EmojiNode
                            stateMachine.reset()
                            action = 3
                        }
                    } else {
                        stateMachine.flushNode = currentNode
                        stateMachine.reset()
                        action = 3
                    }
                } else {
                    stateMachine.reset()
                    action = 1
                }
            } else {
                action = 2
            }
            stateMachine.lastCodepoint = codePoint
            // After action 3, `index` is not advanced, so the code point that ended the match is
            // read again from the reset state.
            if (action != 1) {
                if (action == 2) {
                    index += Character.charCount(codePoint)
                    if (index < end) {
                        codePoint = Character.codePointAt(text, index)
                    }
                    continue
                }
                // Action 2 skips the `from` update, so `from` stays at the first code point of the
                // sequence.
                if (action != 3) {
                    continue
                }
                // The callback is skipped when replace-all is off and the device already draws the
                // emoji.
                if (emojiReplaceAll || !hasEmojiGlyph(text, from, index, (stateMachine.flushNode as EmojiNode).data)) {
                    keepGoing = callback.handleEmoji(text, from, index, (stateMachine.flushNode as EmojiNode).data)
                    count++
                }
            } else {
                // On no match, scanning restarts one code point after `from`, not after `index`.
                index = Character.charCount(Character.codePointAt(text, from)) + from
                if (index < end) {
                    codePoint = Character.codePointAt(text, index)
                }
            }
            from = index
        }
        // A sequence still open at `end` is reported if complete. This report does not count
        // toward `count`.
        if (stateMachine.state == 2 && (stateMachine.currentNode as EmojiNode).data != null &&
            (stateMachine.currentDepth > 1 || stateMachine.isFlushable()) && count < maxEmojiCount && keepGoing &&
            (emojiReplaceAll || !hasEmojiGlyph(text, from, index, (stateMachine.currentNode as EmojiNode).data))
        ) {
            callback.handleEmoji(text, from, index, (stateMachine.currentNode as EmojiNode).data)
        }
        return callback.getResult()
    }

    fun deleteSystemIdInfo(workSpecId: String?) {
        val database = primary as WorkDatabase_Impl
        database.assertNotMainThread()
        val deleteStatement = tertiary as DeleteSystemIdStatement
        // The acquired statement is returned to the shared one in the finally block so it can be
        // reused. A null id binds NULL and deletes nothing.
        val statement = deleteStatement.acquire()
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        database.beginTransaction()
        try {
            statement.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            deleteStatement.release(statement)
        }
    }
}
