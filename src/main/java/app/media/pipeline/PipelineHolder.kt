/*
 * Gathers many unrelated callbacks and helpers into one class with three untyped slots, primary,
 * secondary and tertiary. Whichever constructor runs fixes kind and decides what each slot holds,
 * and each method casts the slots back to the types it expects. A method called on a holder from a
 * different constructor will usually hit a failed cast or a null slot. Some holders need a set
 * call order: the section reader needs initialize before onTick, and the camera node runs
 * prepareOutputs, which links each output through linkConsumer, before release. The network holder
 * stays registered from construction until shutdown.
 */
package app.media.pipeline

import androidx.media3.exoplayer.upstream.DefaultAllocator
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Looper
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.util.Pair
import android.util.Size
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.media3.common.util.Consumer
import base.Strings
import base.Task
import callbacks.CancelListener
import androidx.camera.view.PreviewStreamStateObserver
import kotlin.jvm.JvmClassMappingKt
import androidx.concurrent.futures.CallbackToFutureAdapter
import concurrency.Threads
import connectivity.NetworkCallbackAdapter
import coil.network.NetworkObserver
import androidx.camera.core.impl.CameraInternal
import app.tasks.DispatchTask
import core.LinkCallback
import androidx.camera.core.impl.CameraInfoInternal
import app.tasks.OrderingComparator
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.media3.common.VideoCompositorSettings
import effect.EndOfStreamTask
import androidx.media3.effect.GlShaderProgram
import effect.FrameTask
import androidx.media3.effect.DefaultVideoCompositor
import androidx.media3.effect.VideoFrameProcessingTaskExecutor
import emoji.ContextHolder
import androidx.emoji2.text.EmojiProcessor
import androidx.emoji2.text.TypefaceEmojiRasterizer
import androidx.emoji2.text.EmojiSpan
import androidx.emoji2.text.DefaultGlyphChecker
import androidx.emoji2.text.MetadataRepo
import androidx.camera.video.internal.encoder.EncodeException
import androidx.camera.video.internal.encoder.EncodedData
import androidx.camera.video.internal.encoder.EncoderCallback
import exo.ContextSupplier
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import exo.Supplier
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.extras.MutableExtras
import com.google.common.collect.ImmutableList
import kotlin.jvm.functions.Function0
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.impl.utils.TransformUtils
import com.google.firebase.crashlytics.internal.network.HttpResponse
import lambdas.Initializer
import listeners.AssetListener
import loading.BufferConfig
import androidx.camera.core.Logger
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure
import androidx.media3.common.ColorInfo
import androidx.media3.common.DebugViewProvider
import androidx.media3.common.Format
import androidx.media3.common.GlTextureInfo
import androidx.media3.common.MimeTypes
import androidx.media3.common.SurfaceInfo
import androidx.media3.common.VideoFrameProcessingException
import androidx.media3.common.VideoGraph
import androidx.media3.effect.OverlayMatrixProvider
import com.google.android.datatransport.runtime.TransportContext
import coil.util.SystemCallbacks
import coil.RealImageLoader
import android.os.Build
import androidx.core.graphics.PaintCompat
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.core.processing.util.OutConfig
import androidx.camera.core.processing.SurfaceEdge
import processing.SurfaceOutputFactory
import androidx.camera.core.processing.SurfaceProcessorInternal
import processing.SurfaceRequestCanceller
import javax.inject.Provider
import kotlin.reflect.KClass
import androidx.compose.runtime.saveable.SaveableStateRegistryImpl
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.media3.common.GlObjectsProvider
import runtime.CallbackLambda
import runtime.ThreadIds
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.common.util.GlProgram
import androidx.compose.runtime.snapshots.StateRecord
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.emoji2.text.EmojiCompat
import state.StateStore
import kotlin.LazyThreadSafetyMode
import androidx.media3.extractor.text.Subtitle
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.text.SubtitleTranscodingTrackOutput
import support.PayloadSerializer
import support.SerializerBuilder
import support.SerializerFactory
import tasks.SimpleTask
import androidx.compose.runtime.internal.ThreadMap
import threads.ThreadMaps
import androidx.media3.extractor.text.webvtt.WebvttCueInfo
import androidx.media3.transformer.AssetLoader
import transform.ContextProvider
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.GraphInput
import androidx.media3.transformer.ExoPlayerAssetLoader
import transform.SampleSource
import transform.SampleState
import androidx.media3.transformer.TransformerVideoGraph
import androidx.media3.transformer.VideoSampleExporter
import com.google.android.datatransport.Priority
import androidx.media3.extractor.ts.SectionPayloadReader
import androidx.media3.extractor.ts.TsPayloadReader
import androidx.media3.common.util.Clock
import androidx.media3.common.util.GlUtil
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.common.util.Util
import video.EncoderRunnable
import androidx.camera.video.Recorder
import androidx.core.view.SoftwareKeyboardControllerCompat
import androidx.constraintlayout.core.widgets.ConstraintWidget
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.WeakHashMap
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.HttpsURLConnection

/**
 * Multi-purpose holder; [kind] selects what the three slots hold and which of the
 * implemented callbacks is in use.
 */
class PipelineHolder : CallbackToFutureAdapter.Resolver<Any?>, NetworkObserver, ExtractorOutput, EncoderCallback, SaveableStateRegistry.Entry, Subtitle,
    SectionPayloadReader, FutureCallback<Void?>, SampleState, AssetLoader.Factory, TransformerVideoGraph, VideoGraph.Listener,
    GlShaderProgram.InputListener, GlShaderProgram.OutputListener, Provider<Any> {

    /**
     * Set once by each constructor. After construction, only release() branches on it; every other
     * method relies on the slot types that its constructor stored.
     */
    @JvmField
    val kind: Int

    /**
     * Its type depends on the constructor: for example a ConnectivityManager for kind 3, the cue
     * list for kind 15, the Format for kind 16, or the video graph for kind 24.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Its type depends on the constructor. Some holders fill it later: initialize() stores the
     * TimestampAdjuster here, and for the kind-only constructor it is the lock object.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Its type depends on the constructor. It is often a cache or a lazily filled value: the
     * per-track SparseArray, the sorted cue times, the byte counter, or the GlProgram that
     * drawFrame creates on first use.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Sets only kind and primary; secondary and tertiary stay null. buildPlayer uses it with kind
     * 19 to wrap the asset listener.
     */
    constructor(
        kind: Int,
        primary: Any?,
    ) {
        this.kind = kind
        this.primary = primary
    }

    /**
     * The trailing Boolean is never read; this constructor only assigns the four values as given.
     */
    constructor(
        kind: Int,
        primary: Any?,
        secondary: Any?,
        tertiary: Any?,
        unusedFlag: Boolean
    ) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * Same effect as the previous constructor, with tertiary passed first and kind last; the order
     * of assignment does not matter because the fields are independent.
     */
    constructor(
        tertiary: Any?,
        primary: Any?,
        secondary: Any?,
        kind: Int
    ) {
        this.kind = kind
        this.tertiary = tertiary
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Kind 6 gets a StateStore in tertiary, kind 25 leaves all slots null, and kind 9 gets three
     * WeakHashMaps. Any other kind gets the per-thread value setup used by getThreadLocalValue and
     * setThreadLocalValue.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> tertiary = StateStore()
            25 -> {}
            9 -> {
                primary = WeakHashMap<Any, Any>()
                secondary = WeakHashMap<Any, Any>()
                tertiary = WeakHashMap<Any, Any>()
            }
            else -> {
                // Readers on other threads load this reference without locking, so each new map is
                // published by replacing the whole reference.
                primary = AtomicReference(ThreadMaps.EMPTY)
                // A plain monitor object. setThreadLocalValue synchronizes on it so that two
                // threads adding entries at once cannot overwrite each other's new map.
                secondary = Any()
            }
        }
    }

    /**
     * Kind 23 loading buffer: primary keeps the config, secondary a direct native-order buffer,
     * and tertiary the count of bytes still to be handed out.
     */
    constructor(config: BufferConfig) {
        kind = 23
        primary = config
        // Capacity is bufferSizeKb * 1024, so 64 gives 65536 bytes. The flip that follows sets the
        // limit to the fresh position 0, so the buffer starts empty and the first getPendingBuffer
        // call refills it.
        secondary = ByteBuffer.allocateDirect(config.bufferSizeKb * 1024).order(ByteOrder.nativeOrder())
        (secondary as ByteBuffer).flip()
        // Starts at 0. At that value getPendingBuffer hands out a zero-length window and
        // hasPendingData is false until something adds to the count.
        tertiary = AtomicLong()
    }

    /**
     * Kind 13. getViewModel reads the store, the factory and the default creation extras from the
     * three slots.
     */
    constructor(
        store: ViewModelStore,
        factory: ViewModelProvider.Factory,
        defaultCreationExtras: MutableExtras
    ) {
        kind = 13
        primary = store
        secondary = factory
        tertiary = defaultCreationExtras
    }

    /**
     * Kind 15 WebVTT subtitle: every element must be a WebvttCueInfo, or the cast below throws
     * ClassCastException. primary is a read-only copy, so later changes to the caller's list do
     * not reach it.
     */
    constructor(arrayList: ArrayList<*>) {
        kind = 15
        val unmodifiableList = Collections.unmodifiableList(ArrayList(arrayList))
        primary = unmodifiableList
        // Interleaved pairs: cue i has its start at index 2i and its end at 2i + 1. getCuesAt
        // depends on this layout to match times to primary.
        secondary = LongArray(arrayList.size * 2)
        for (i in 0 until arrayList.size) {
            val item = arrayList[i] as WebvttCueInfo
            (secondary as LongArray)[i * 2] = item.startTimeUs
            (secondary as LongArray)[i * 2 + 1] = item.endTimeUs
        }
        // Sorting a copy keeps secondary aligned with the cue indexes while tertiary serves the
        // searches. Example: cues [0, 2000000) and [1000000, 3000000) give secondary [0, 2000000,
        // 1000000, 3000000] and tertiary [0, 1000000, 2000000, 3000000]. Equal times stay as
        // duplicates.
        val sortedTimes = Arrays.copyOf(secondary as LongArray, (secondary as LongArray).size)
        tertiary = sortedTimes
        Arrays.sort(sortedTimes)
    }

    constructor(
        url: String,
        queryParams: HashMap<String, String>
    ) {
        // Kind 11 HTTP GET: fetchResponse builds the URL from primary and secondary and sends each
        // entry of the tertiary map as a request header. The map starts empty.
        kind = 11
        primary = url
        secondary = queryParams
        tertiary = HashMap<Any, Any>()
    }

    /**
     * Kind 16 section reader: the Format carries only the normalized sample MIME type.
     * initialize() later fills secondary and tertiary, and onTick may swap this Format for one
     * with a new subsample offset.
     */
    constructor(mimeType: String) {
        kind = 16
        val builder = Format.Builder()
        builder.sampleMimeType = MimeTypes.normalizeMimeType(mimeType)
        primary = Format(builder)
    }

    constructor(
        output: ExtractorOutput,
        parserFactory: SubtitleParser.Factory
    ) {
        // Kind 10 extractor output wrapper: tertiary caches one subtitle transcoding output per
        // track id for getTrackOutput.
        kind = 10
        primary = output
        secondary = parserFactory
        tertiary = SparseArray<Any>()
    }

    constructor(
        glObjectsProvider: GlObjectsProvider,
        listener: GlShaderProgram,
        outputListener: GlShaderProgram,
        executor: VideoFrameProcessingTaskExecutor
    ) {
        // Kind 26 shader program wrapper. primary is the program that receives end of stream,
        // secondary is the GlProgram that flush, drain, commit and stopAll lock around, and
        // tertiary is the executor that enqueue and stopAll submit to.
        kind = 26
        primary = listener
        secondary = GlProgram(glObjectsProvider, outputListener, executor)
        tertiary = executor
    }

    constructor(view: View) {
        kind = 5
        primary = view
        // LazyThreadSafetyMode.NONE adds no locking, so the first access, which runs the
        // initializer, must not race with another thread.
        secondary = lazy(LazyThreadSafetyMode.NONE, Initializer(18, this))
        tertiary = SoftwareKeyboardControllerCompat(view)
    }

    constructor(
        connectivityManager: ConnectivityManager,
        monitor: SystemCallbacks
    ) {
        kind = 3
        primary = connectivityManager
        secondary = monitor
        // tertiary is assigned before registration, so shutdown() later unregisters this same
        // adapter instance. Until then the adapter stays registered with the ConnectivityManager.
        tertiary = NetworkCallbackAdapter(this)
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(12).build(),
            tertiary as NetworkCallbackAdapter
        )
    }

    constructor(container: ConstraintWidgetContainer) {
        // Kind 17 layout helper: secondary is one Measure object reused by every measureChild
        // call, and tertiary is the container that applyLayoutOffset lays out.
        kind = 17
        primary = ArrayList<Any>()
        secondary = BasicMeasure.Measure()
        tertiary = container
    }

    constructor(
        cameraInternal: CameraInternal,
        processor: SurfaceProcessorInternal
    ) {
        // Kind 7 camera node: prepareOutputs and release use the processor in primary, and
        // linkConsumer and prepareOutputs use the camera in secondary.
        kind = 7
        secondary = cameraInternal
        primary = processor
    }

    constructor(
        registry: SaveableStateRegistryImpl,
        key: String,
        listener: Function0
    ) {
        // Kind 14: removeListener removes the tertiary listener from the registry's list under the
        // key in secondary.
        kind = 14
        primary = registry
        secondary = key
        tertiary = listener as kotlin.jvm.internal.m_2
    }

    constructor(
        emojiReplacer: MetadataRepo,
        emojiMetadataLoader: EmojiCompat.SpanFactory,
        emojiProcessor: DefaultGlyphChecker,
        explicitlyWhitelistedEmoji: Set<*>
    ) {
        // Kind 1 emoji handler. All three slots must be set before the loop below, because
        // segmentEmoji reads the MetadataRepo from secondary, and isEmojiSpanWanted reads the
        // glyph checker from tertiary.
        kind = 1
        primary = emojiMetadataLoader
        secondary = emojiReplacer
        tertiary = emojiProcessor
        if (explicitlyWhitelistedEmoji.isNotEmpty()) {
            for (emoji in explicitlyWhitelistedEmoji) {
                // Each element is an array of code points, so the string may be longer than the
                // array. For example, one code point above U+FFFF gives a string of length 2.
                val emojiString = String((emoji as IntArray), 0, (emoji).size)
                val collector = EmojiProcessor.MarkExclusionCallback(0, emojiString, false)
                // Runs over the whole string with a limit of one emoji and toReplace true, so
                // isEmojiSpanWanted is not consulted; the collector handles the first match.
                segmentEmoji(
                    emojiString,
                    0,
                    emojiString.length,
                    1,
                    true,
                    collector
                )
            }
        }
    }

    constructor(
        record: StateRecord,
        parent: PipelineHolder?
    ) {
        // Kind 8 chain link: tertiary keeps the snapshot id seen at construction so
        // hasPendingRecursive can detect a later change. A null parent ends the chain.
        kind = 8
        primary = record
        secondary = parent
        tertiary = record.snapshotId
    }

    constructor(context: Context) {
        kind = 27
        primary = context
        // Kind 27 overlay compositor: primary is the Context used to load shader assets, and
        // tertiary stays null until drawFrame creates the GlProgram.
        val builder: OverlayMatrixProvider = OverlayMatrixProvider()
        builder.scaleToCanvas = GlUtil.createIdentityMatrix()
        builder.translation = GlUtil.createIdentityMatrix()
        builder.minusTranslation = GlUtil.createIdentityMatrix()
        builder.rotation = GlUtil.createIdentityMatrix()
        builder.scale = GlUtil.createIdentityMatrix()
        builder.inverseScale = GlUtil.createIdentityMatrix()
        builder.aspectRatio = GlUtil.createIdentityMatrix()
        builder.inverseAspectRatio = GlUtil.createIdentityMatrix()
        builder.transformation = GlUtil.createIdentityMatrix()
        // Nine identity matrices held together and reset on each drawn texture, so drawFrame
        // allocates no matrices per frame.
        secondary = builder
    }

    constructor(
        exporter: VideoSampleExporter,
        context: Context,
        graphFactory: TransformerVideoGraph.Factory,
        outputColorInfo: ColorInfo,
        errorListener: Consumer,
        debugViewProvider: DebugViewProvider,
        compositorSettings: VideoCompositorSettings,
        compositionEffects: List<*>
    ) {
        // Kind 24 video graph wrapper: the graph is created with this holder as its listener, so
        // graph errors reach onError and the exporter's surface requests reach resolve.
        kind = 24
        // tertiary and secondary are set before graphFactory.create receives this, so any callback
        // made during creation already finds the exporter and the error consumer.
        tertiary = exporter
        secondary = errorListener
        primary = graphFactory.create(
            context,
            outputColorInfo,
            debugViewProvider,
            this,
            compositorSettings,
            compositionEffects,
            exporter.initialTimestampOffsetUs
        )
    }

    companion object {
        /**
         * Recomputes the online flag over every known network and stops at the first one that
         * counts as online. The network passed in is judged by the flag z, not by its reported
         * capabilities; every other network must report capability 12. Example: two networks,
         * where the passed one has z false and the other lacks the capability, gives offline.
         */
        @JvmStatic
        fun updateNetworkState(
            holder: PipelineHolder,
            network: Network?,
            z: Boolean
        ) {
            val networkList = (holder.primary as ConnectivityManager).allNetworks
            var isNetworkAvailable = false
            for (network1 in networkList) {
                val hasInternet = if (network1 == network) {
                    z
                } else {
                    (holder.primary as ConnectivityManager).getNetworkCapabilities(network1)
                        ?.hasCapability(12) == true
                }
                if (hasInternet) {
                    isNetworkAvailable = true
                    break
                }
            }

            (holder.secondary as SystemCallbacks).run {
                // The owner is held weakly. let returns Unit even when it only assigns, so
                // unregister() runs only when the RealImageLoader has been collected and the
                // reference is null.
                val observer = (ownerRef.get() as RealImageLoader?)
                observer?.let {
                    isOnline = isNetworkAvailable
                } ?: unregister()
            }
        }

        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun buildUrlWithParams(baseUrl: String, params: HashMap<String, String?>): String {
            val sb: StringBuilder = StringBuilder()
            val paramsIterator = params.entries.iterator()
            // The first entry is written before the loop so that no '&' comes before it.
            if (paramsIterator.hasNext()) {
                val (firstKey, firstValue) = paramsIterator.next()
                sb.append(firstKey).append("=")
                sb.append(if (firstValue != null) URLEncoder.encode(firstValue, "UTF-8") else "")
            }

            while (paramsIterator.hasNext()) {
                val (key, value) = paramsIterator.next()
                sb.append("&").append(key).append("=")
                sb.append(if (value != null) URLEncoder.encode(value, "UTF-8") else "")
            }

            val query = sb.toString()
            // An empty map returns baseUrl unchanged. If the base already has a '?', the query is
            // joined with '&' unless the base already ends in '&'. Example: base "p?a=1" with {b:
            // "x y"} gives "p?a=1&b=x+y", and a bare "p" gives "p?b=x+y".
            return when {
                query.isEmpty() -> baseUrl
                baseUrl.contains("?") ->
                    Strings.concat(baseUrl, if (!baseUrl.endsWith("&")) "&$query" else query)

                else -> "$baseUrl?$query"
            }
        }

        @JvmStatic
        fun deleteSpanAtSelection(
            content: Editable,
            event: KeyEvent,
            checkStart: Boolean
        ): Boolean {
            if (!KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                return false
            }

            val start = Selection.getSelectionStart(content)
            val end = Selection.getSelectionEnd(content)

            // Selection is -1 when the text has none, and a non-empty range is left to normal
            // editing.
            if (start != -1 && end != -1 && start == end) {
                val spans = content.getSpans(start, end, EmojiSpan::class.java)

                if (spans != null && spans.isNotEmpty()) {
                    for (span in spans) {
                        val spanStart = content.getSpanStart(span)
                        val spanEnd = content.getSpanEnd(span)
                        // With checkStart true, a span that starts at the caret matches; with it
                        // false, a span that ends at the caret matches. A caret strictly inside a
                        // span always matches. Example: span [3, 5) with the caret at 5 and
                        // checkStart false deletes 3 to 5.
                        val canDelete = (checkStart && spanStart == start) ||
                                (!checkStart && spanEnd == start) ||
                                (start > spanStart && start < spanEnd)
                        if (canDelete) {
                            // Only the first matching span is removed, and the method returns at
                            // once.
                            content.delete(spanStart, spanEnd)
                            return true
                        }
                    }
                }
            }

            return false
        }

    }

    override fun isReady(): Boolean {
        // Kind 24: delegates to the video graph created in the constructor.
        return (primary as TransformerVideoGraph).isReady()
    }

    /**
     * Completes the future held in primary with a null result.
     */
    override fun clearCallback() {
        (primary as CallbackToFutureAdapter.Completer<Any?>).set(null)
    }

    /**
     * Each call either writes the data while the muxer runs (use closes it afterwards), caches it
     * as the pending keyframe (the recorder then owns it), or closes it. The checks are ordered:
     * running muxer, then stopping, then keyframe handling.
     */
    override fun handleVideoKeyframe(encodedData: EncodedData) {
        val recorder = tertiary as Recorder
        val muxer = recorder.mediaMuxer
        if (muxer != null) {
            // The muxer is already running, so video data is written directly
            encodedData.use {
                recorder.writeVideoData(it, secondary as Recorder.RecordingRecord)
            }
            return
        }
        if (recorder.isStopping) {
            // The recording is stopping, discard any incoming video data
            Logger.debug("Recorder", "Drop video data since recording is stopping.")
            encodedData.close()
            return
        }
        var isKeyframeReceived = false
        // Any earlier cached keyframe is closed whether or not the new data is a keyframe, so at
        // most one keyframe is ever cached.
        recorder.pendingVideoKeyframe?.let {
            isKeyframeReceived = true // A keyframe was cached before and is replaced now
            it.close()
            recorder.pendingVideoKeyframe = null
        }
        // Only a keyframe can start the muxer, because it becomes the first video sample written.
        if (encodedData.isKeyFrame()) {
            recorder.pendingVideoKeyframe = encodedData
            if (recorder.isAudioEnabled() && recorder.audioState.isWaitingForData()) {
                // When the audio encoder has not yet started(no data yet), don't start the
                // muxer, but cache the video keyframe to wait for the audio data.
                if (isKeyframeReceived) {
                    Logger.debug("Recorder", "Replaced cached video keyframe with newer keyframe.")
                } else {
                    Logger.debug(
                        "Recorder",
                        "Cached video keyframe while we wait for first audio sample before starting muxer."
                    )
                }
            } else {
                // Audio has started or not included, we can start the muxer now
                Logger.debug("Recorder", "Received video keyframe. Starting muxer...")
                recorder.startMuxer(secondary as Recorder.RecordingRecord)
            }
        } else {
            if (isKeyframeReceived) {
                Logger.debug(
                    "Recorder",
                    "Dropped cached keyframe since we have new video data and have not yet received audio data."
                )
            }
            Logger.debug(
                "Recorder",
                "Dropped video data since muxer has not yet started and data is not a keyframe."
            )
            // Non-keyframe data before the muxer starts is dropped. An EncoderRunnable with code 4
            // is posted on the encoder's sequential executor, so the encoder handles it on its own
            // thread.
            val videoEncoder = recorder.videoEncoder
            videoEncoder.sequentialExecutor.execute(EncoderRunnable(videoEncoder, 4))
            encodedData.close()
        }
    }

    /**
     * Kind 10: any track type other than 3 passes straight through to the wrapped output.
     */
    override fun getTrackOutput(
        track: Int,
        trackType: Int
    ): TrackOutput {
        if (trackType != 3) {
            return (primary as ExtractorOutput).getTrackOutput(track, trackType)
        } else {
            // One wrapper is kept per track id, so repeated calls for the same track return the
            // same SubtitleTranscodingTrackOutput.
            val trackOutput = (tertiary as SparseArray<SubtitleTranscodingTrackOutput>).get(track)
            if (trackOutput != null) {
                return trackOutput
            }

            val newTrackOutput = SubtitleTranscodingTrackOutput(
                (primary as ExtractorOutput).getTrackOutput(track, trackType),
                secondary as SubtitleParser.Factory
            )
            (tertiary as SparseArray<SubtitleTranscodingTrackOutput>).put(track, newTrackOutput)
            return newTrackOutput
        }
    }

    /**
     * Scans every cue, so cost grows with the cue count. Cues that have a line position are
     * returned first, unchanged and in input order.
     */
    override fun getCuesAt(timeUs: Long): List<Any> {
        val result = ArrayList<Any>()
        val overlapping = ArrayList<WebvttCueInfo>()

        for (i in (primary as List<*>).indices) {
            val startTime: Long = (secondary as LongArray)[i * 2]
            val endTime: Long = (secondary as LongArray)[i * 2 + 1]

            // Intervals are half-open: a cue [1000000, 2000000) is active at 1000000 but not at
            // 2000000.
            if (startTime <= timeUs && timeUs < endTime) {
                val timedCue = (primary as List<*>)[i] as WebvttCueInfo
                val cue = timedCue.cue
                // This literal is -Float.MAX_VALUE, the most negative float; only cues with
                // exactly this line value are restacked.
                if (cue.line == -3.4028235E38f) {
                    overlapping.add(timedCue)
                } else {
                    result.add(cue)
                }
            }
        }

        // Cues without a line position are stacked upwards from the bottom line
        Collections.sort(overlapping, OrderingComparator(11))
        for (i in overlapping.indices) {
            val cueBuilder = overlapping[i].cue.buildUpon()
            // After sorting, the first cue gets line -1, the second -2, and so on, so three such
            // cues end up on lines -1, -2 and -3.
            cueBuilder.line = (-1 - i).toFloat()
            cueBuilder.lineType = 1
            result.add(cueBuilder.build())
        }
        return result
    }

    /**
     * Locks on the holder itself, the same lock used by drain, commit and stopAll, so these
     * GlProgram calls never overlap.
     */
    @Synchronized
    override fun flush() {
        (secondary as GlProgram).flush()
    }

    @Throws(VideoFrameProcessingException::class)
    override fun getTrack(trackIndex: Int): GraphInput {
        // Kind 24: delegates to the video graph, which throws VideoFrameProcessingException on
        // failure.
        return (primary as TransformerVideoGraph).getTrack(trackIndex)
    }

    /**
     * Kind 24: stores the value as the exporter's final frame presentation time and signals end of
     * input to its encoder. An ExportException is passed to the error consumer and is not thrown.
     */
    override fun seekTo(positionMs: Long) {
        (tertiary as VideoSampleExporter).finalFramePresentationTimeUs = positionMs
        try {
            (tertiary as VideoSampleExporter).encoderWrapper.signalEndOfInputStream()
        } catch (exception: ExportException) {
            (secondary as Consumer).accept(exception)
        }
    }

    /**
     * Kind 15: the count of sorted start and end times, twice the cue count, so two cues give 4.
     */
    override fun getLength(): Int {
        return (tertiary as LongArray).size
    }

    /**
     * Lists every missing required field in one message. If both are null the message is "Missing
     * required properties: backendName priority". secondary is optional and may stay null.
     */
    fun buildBackendRequest(): TransportContext {
        var missingFields = ""
        if (primary == null) {
            missingFields += " backendName"
        }
        if (tertiary == null) {
            missingFields += " priority"
        }
        if (missingFields.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missingFields")
        }

        return TransportContext(
            primary as String,
            secondary as ByteArray?,
            tertiary as Priority
        )
    }

    /**
     * Connects one output edge to its surface, on the main thread only. The camera is passed only
     * when the input edge carries a camera transform; otherwise the factory gets null.
     */
    fun linkConsumer(inputEdge: SurfaceEdge, entry: Map.Entry<*, *>) {
        val consumableSurface = entry.value as SurfaceEdge
        val inputSize = inputEdge.streamSpec.resolution
        val format = (entry.key as OutConfig).format
        val cropRect = (entry.key as OutConfig).cropRect
        val rotationDegrees = (entry.key as OutConfig).rotationDegrees
        val mirroring = (entry.key as OutConfig).mirroring

        val cameraInternal = if (inputEdge.hasCameraTransform) {
            secondary as CameraInternal
        } else {
            null
        }

        androidx.camera.core.impl.utils.Threads.checkMainThread()
        consumableSurface.checkNotClosed()
        // hasConsumer is set straight after the check, so a second call for the same edge fails
        // the precondition instead of adding a second callback.
        androidx.core.util.Preconditions.checkState(!consumableSurface.hasConsumer, "Consumer can only be linked once.")
        consumableSurface.hasConsumer = true
        val settableSurface = consumableSurface.settableSurface
        // The surface future is turned into a surface output by SurfaceOutputFactory, and the
        // result goes to CallbackLambda(8, this). Both steps run on the main thread executor.
        Futures.addCallback(
            Futures.transform(
                settableSurface.getSurface(),
                SurfaceOutputFactory(
                    consumableSurface,
                    settableSurface,
                    format,
                    inputSize,
                    cropRect,
                    rotationDegrees,
                    mirroring,
                    cameraInternal
                ),
                CameraXExecutors.mainThreadExecutor()
            ),
            CallbackLambda(8, this),
            CameraXExecutors.mainThreadExecutor()
        )
    }

    /**
     * Kind 27: composites every input texture into the output framebuffer using alpha blending.
     * The GlProgram is built on the first call and kept in tertiary, and an IOException from
     * loading the shader assets is rethrown as VideoFrameProcessingException.
     */
    @Throws(VideoFrameProcessingException::class, GlUtil.GlException::class)
    fun drawFrame(
        textures: ImmutableList,
        uniforms: GlTextureInfo
    ) {
        if (tertiary as GlProgram? == null) {
            try {
                val textureScaler: GlProgram = GlProgram(
                    (primary as Context),
                    "shaders/vertex_shader_transformation_es2.glsl",
                    "shaders/fragment_shader_alpha_scale_es2.glsl"
                )

                tertiary = textureScaler
                // Four clip-space corners in homogeneous form, drawn later as a triangle strip, so
                // the quad covers the whole viewport.
                textureScaler.setPositionBuffer(
                    floatArrayOf(
                        -1f, -1f, 0f, 1f,
                        1f, -1f, 0f, 1f,
                        -1f, 1f, 0f, 1f,
                        1f, 1f, 0f, 1f
                    )
                )
                textureScaler.setFloatsUniform(
                    "uTexTransformationMatrix",
                    GlUtil.createIdentityMatrix()
                )
            } catch (e: IOException) {
                throw VideoFrameProcessingException(e)
            }
        }
        // Binds the output framebuffer and sizes the viewport to it. The canvas size recorded next
        // is what each texture's scale is measured against.
        GlUtil.focusFramebuffer(
            uniforms.fboId,
            uniforms.width,
            uniforms.height
        )
        val defaultCanvasSize =
            androidx.media3.common.util.Size(uniforms.width, uniforms.height)
        val textureMatrices: OverlayMatrixProvider = secondary as OverlayMatrixProvider
        textureMatrices.outputSize = defaultCanvasSize
        GlUtil.clearFocusedBuffers()
        (tertiary as GlProgram).activate()

        GLES20.glEnable(GLES20.GL_BLEND)
        // Color is blended by source alpha. The alpha channel adds the full source alpha plus the
        // destination alpha scaled by one minus source alpha, so overlapping layers build up
        // coverage.
        GLES20.glBlendFuncSeparate(
            GLES20.GL_SRC_ALPHA,
            GLES20.GL_ONE_MINUS_SRC_ALPHA,
            GLES20.GL_ONE,
            GLES20.GL_ONE_MINUS_SRC_ALPHA
        )
        GlUtil.checkGlError()

        // Runs from the last texture to the first, so the texture at index 0 is drawn last and
        // ends up on top.
        for (i in textures.count - 1 downTo 0) {
            val image = textures.get(i) as DefaultVideoCompositor.InputFrameInfo
            val textureScaler = tertiary as GlProgram
            val textureInfo = image.texture
            textureScaler.setSamplerTexIdUniform(textureInfo.texId, 0, "uTexSampler")

            val rotatedSize = androidx.media3.common.util.Size(textureInfo.width, textureInfo.height)
            val scaleToCanvas = textureMatrices.scaleToCanvas as FloatArray
            // The shared matrices still hold the previous texture's values, so each one is reset
            // before being rebuilt.
            Matrix.setIdentityM(scaleToCanvas, 0)
            val translationMatrix = textureMatrices.translation as FloatArray
            Matrix.setIdentityM(translationMatrix, 0)
            val minusTranslationMatrix = textureMatrices.minusTranslation as FloatArray
            Matrix.setIdentityM(minusTranslationMatrix, 0)
            val scaleMatrix = textureMatrices.scale as FloatArray
            Matrix.setIdentityM(scaleMatrix, 0)
            val inverseScaleMatrix = textureMatrices.inverseScale as FloatArray
            Matrix.setIdentityM(inverseScaleMatrix, 0)
            Matrix.setIdentityM(textureMatrices.rotation as FloatArray, 0)
            val aspectRatioMatrix = textureMatrices.aspectRatio as FloatArray
            Matrix.setIdentityM(aspectRatioMatrix, 0)
            val inverseAspectRatioMatrix = textureMatrices.inverseAspectRatio as FloatArray
            Matrix.setIdentityM(inverseAspectRatioMatrix, 0)
            val transformationMatrix = textureMatrices.transformation as FloatArray
            Matrix.setIdentityM(transformationMatrix, 0)

            val transformations = image.transforms
            val translation = transformations.primary as Pair<*, *>
            Matrix.translateM(
                translationMatrix,
                0,
                translation.first as Float,
                translation.second as Float,
                0f
            )

            Assertions.checkNotNull(textureMatrices.outputSize as androidx.media3.common.util.Size)
            val rotatedWidth = rotatedSize.width.toFloat()
            val canvasSize = (textureMatrices.outputSize as androidx.media3.common.util.Size)
            val rotatedHeight = rotatedSize.height.toFloat()
            // Scales by texture size over canvas size; a 640x360 texture on a 1280x720 canvas
            // gives 0.5 on both axes.
            Matrix.scaleM(
                scaleToCanvas,
                0,
                rotatedWidth / canvasSize.width,
                rotatedHeight / canvasSize.height,
                1f
            )

            val rotationScale = transformations.tertiary as Pair<*, *>
            Matrix.scaleM(
                scaleMatrix,
                0,
                rotationScale.first as Float,
                rotationScale.second as Float,
                1f
            )

            // The inverse is kept so the later product can undo the scale around the rotation
            // step.
            Matrix.invertM(inverseScaleMatrix, 0, scaleMatrix, 0)

            val minusPostTranslation = transformations.secondary as Pair<*, *>
            Matrix.translateM(
                minusTranslationMatrix,
                0,
                (minusPostTranslation.first as Float) * -1f,
                (minusPostTranslation.second as Float) * -1f,
                0f
            )

            // The angle is 0, so this rotation matrix stays the identity.
            Matrix.rotateM(textureMatrices.rotation as FloatArray, 0, 0f, 0f, 0f, 1f)

            // Scales x by height over width, 360 / 640 = 0.5625 for a 640x360 texture; the inverse
            // computed next undoes it after the rotation.
            Matrix.scaleM(
                aspectRatioMatrix,
                0,
                rotatedHeight / rotatedWidth,
                1f,
                1f
            )
            Matrix.invertM(inverseAspectRatioMatrix, 0, aspectRatioMatrix, 0)

            val result = textureMatrices.transformation as FloatArray
            // Each product multiplies on the right, so in the final matrix the last factor listed
            // acts first on a vertex: scale, inverse aspect, rotation, aspect, inverse scale,
            // negative translation, scale, scale to canvas, and finally translation.
            Matrix.multiplyMM(result, 0, result, 0, textureMatrices.translation as FloatArray, 0)
            Matrix.multiplyMM(result, 0, result, 0, textureMatrices.scaleToCanvas as FloatArray, 0)
            Matrix.multiplyMM(result, 0, result, 0, textureMatrices.scale as FloatArray, 0)
            Matrix.multiplyMM(result, 0, result, 0, textureMatrices.minusTranslation as FloatArray, 0)
            Matrix.multiplyMM(result, 0, result, 0, textureMatrices.inverseScale as FloatArray, 0)
            Matrix.multiplyMM(result, 0, result, 0, textureMatrices.aspectRatio as FloatArray, 0)
            Matrix.multiplyMM(result, 0, result, 0, textureMatrices.rotation as FloatArray, 0)
            Matrix.multiplyMM(result, 0, result, 0, textureMatrices.inverseAspectRatio as FloatArray, 0)
            Matrix.multiplyMM(result, 0, result, 0, textureMatrices.scale as FloatArray, 0)
            textureScaler.setFloatsUniform(
                "uTransformationMatrix",
                transformationMatrix
            )
            // An alpha scale of 1 keeps each texture's own alpha unchanged.
            textureScaler.setFloatUniform("uAlphaScale", 1f)
            textureScaler.bindAttributesAndUniforms()
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            GlUtil.checkGlError()
        }

        // Blending is switched off again so it does not affect later draws on the same context.
        GLES20.glDisable(GLES20.GL_BLEND)
        GlUtil.checkGlError()
    }

    /**
     * Kind 11: a blocking GET that must run on a background thread. On failure the connection is
     * disconnected and the error rethrown; otherwise the whole body is returned as a string.
     */
    @Throws(IOException::class)
    fun fetchResponse(): HttpResponse {
        Threads.checkBackgroundThread()
        val urlString = buildUrlWithParams(primary as String, secondary as HashMap<String, String?>)
        val logMessage: String = "GET Request URL: $urlString"
        // The full URL, including query values, is logged only when verbose logging is enabled for
        // that tag.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v(
                "FirebaseCrashlytics",
                logMessage,
                null
            )
        }

        val connection = URL(urlString).openConnection() as HttpsURLConnection
        var responseCode = 0
        var stream: InputStream? = null
        try {
            connection.apply {
                // Both timeouts are 10000 ms, so a stalled connect or read fails with an exception
                // after 10 seconds.
                readTimeout = 10000
                connectTimeout = 10000
                requestMethod = "GET"
                for (header in tertiary as HashMap<String, String>) {
                    addRequestProperty(header.key, header.value)
                }
                connect()
            }
            responseCode = connection.responseCode
            // HttpURLConnection's getInputStream throws for error status codes, so 4xx and 5xx
            // responses end in the catch below and do not return.
            stream = connection.inputStream
        } catch (e: Throwable) {
            connection.disconnect()
            throw e
        }

        val input = stream
        var jsonResponse: Any? = null
        if (input != null) {
            try {
                val reader: Reader = BufferedReader(InputStreamReader(input, "UTF-8"))
                // Reads the whole body in chunks of 8192 chars until read returns -1, so a large
                // body is fully buffered in memory.
                val buffer = CharArray(8192)
                val builder = StringBuilder()
                while (true) {
                    val read = reader.read(buffer)
                    if (read == -1) {
                        break
                    }
                    builder.append(buffer, 0, read)
                }
                jsonResponse = builder.toString()
            } catch (e: Throwable) {
                input.close()
                connection.disconnect()
                throw e
            }
        }
        input?.close()
        connection.disconnect()

        // The body is null only when no stream was obtained; the code and body are passed on with
        // the constant 5.
        return HttpResponse(responseCode, jsonResponse, 5)
    }

    /**
     * The main thread uses the plain tertiary field without locking. Other threads look up their
     * id in the current map snapshot and get null when they have no entry.
     */
    fun getThreadLocalValue(): Any? {
        val threadId = Thread.currentThread().id
        if (threadId == ThreadIds.mainThreadId) {
            return tertiary
        } else {
            val map = (primary as AtomicReference<ThreadMap>).get()
            val threadLocalIndex = map.indexOf(threadId)
            return if (threadLocalIndex >= 0) map.values[threadLocalIndex] else null
        }
    }

    /**
     * Kind 23: hands out the next window only after the previous one is fully read, and subtracts
     * its size from the counter. Example: capacity 65536 and 100000 bytes left give a first window
     * of 65536 with 34464 left, then a window of 34464 with 0 left, then empty windows.
     */
    fun getPendingBuffer(): ByteBuffer {
        val remaining = (tertiary as AtomicLong).get()
        if (!(secondary as ByteBuffer).hasRemaining()) {
            (secondary as ByteBuffer).clear()
            // Limit the buffer to the bytes that are still left to load
            if (remaining < (secondary as ByteBuffer).capacity()) {
                (secondary as ByteBuffer).limit(remaining.toInt())
            }
            (tertiary as AtomicLong).addAndGet(-((secondary as ByteBuffer).remaining().toLong()))
        }
        return secondary as ByteBuffer
    }

    /**
     * Returns the stored model when it is an instance of the requested class; a null or mismatched
     * entry is treated as missing. A new model replaces the entry for key, and any model it
     * displaces is cleared.
     */
    fun getViewModel(modelClass: KClass, key: String): ViewModel {
        val store = primary as ViewModelStore
        val viewModels = store.a
        val viewModel = viewModels.get(key) as ViewModel?
        val isInstance = (modelClass as kotlin.jvm.internal.ClassReference).isInstance(viewModel)
        val factory = secondary as ViewModelProvider.Factory
        if (isInstance) {
            if (factory is ViewModelProvider.OnRequeryFactory) {
                factory.d(viewModel!!)
            }
            return viewModel as ViewModel
        }
        val extras = MutableCreationExtras(tertiary as MutableExtras)
        // The creation extras are a copy of the defaults, so adding the key here does not change
        // the extras shared by later calls.
        extras.map.put(ViewModelProvider.VIEW_MODEL_KEY.VIEW_MODEL_KEY, key)
        // If the factory's implementation of one creation method is missing and throws
        // AbstractMethodError, the next one is tried. The last one receives only the Java class
        // and no extras.
        val created: ViewModel = try {
            factory.b(modelClass, extras)
        } catch (e: AbstractMethodError) {
            try {
                factory.c(JvmClassMappingKt.javaClassOf(modelClass), extras)
            } catch (e1: AbstractMethodError) {
                factory.a(JvmClassMappingKt.javaClassOf(modelClass))
            }
        }
        val previous = viewModels.put(key, created) as ViewModel?
        previous?.`clear$lifecycle_viewmodel_release`()
        return created
    }

    /**
     * The low two bits of glyphState cache the answer: 0 means not checked yet, 1 means the paint
     * has no glyph, 2 means it has one. Bit 4 is kept. Example: state 4 with a glyph becomes 6 and
     * the method returns true.
     */
    fun isEmojiSpanWanted(
        text: CharSequence,
        start: Int,
        end: Int,
        emojiMetadata: TypefaceEmojiRasterizer
    ): Boolean {
        if ((emojiMetadata.glyphState and 3) == 0) {
            val emojiProcessor = tertiary as DefaultGlyphChecker
            val metadata = emojiMetadata.getMetadataItem()
            val offset = metadata.offset(8)
            if (offset != 0) {
                (metadata.buffer as ByteBuffer).getShort(offset + metadata.position)
            }
            val threadLocalBuilder = DefaultGlyphChecker.STRING_BUILDER
            if (threadLocalBuilder.get() == null) {
                threadLocalBuilder.set(StringBuilder())
            }
            // A per-thread builder is reused across calls; setLength(0) clears text left from the
            // previous call.
            val sb = threadLocalBuilder.get() as StringBuilder
            sb.setLength(0)
            for (index in start until end) {
                sb.append(text[index])
            }
            val paint = emojiProcessor.paint
            val candidate = sb.toString()
            val buildVersion = Build.VERSION.version
            val hasGlyph = PaintCompat.hasGlyph(paint, candidate)
            val keptFlags = emojiMetadata.glyphState and 4
            // The check runs only once per metadata item; later calls read the cached bits.
            emojiMetadata.glyphState = if (hasGlyph) keptFlags or 2 else keptFlags or 1
        }
        return (emojiMetadata.glyphState and 3) == 2
    }

    /**
     * Kind 23: true while the current window still has unread bytes or the counter still has bytes
     * to hand out.
     */
    fun hasPendingData(): Boolean {
        return (secondary as ByteBuffer).hasRemaining()
                || (tertiary as AtomicLong).get() > 0
    }

    fun hasPendingRecursive(): Boolean {
        val record = primary as StateRecord
        // This compares the record's snapshot id by value against the one captured at
        // construction. A changed id counts as pending.
        if (record.snapshotId != tertiary) return true
        // Recursion walks up through each parent and returns true at the first changed record.
        // Reaching a null parent means nothing has changed.
        val parent = secondary as PipelineHolder?
        return parent?.hasPendingRecursive() ?: false
    }

    /**
     * Kind 17: fills the shared Measure from the widget's current behaviors and size, measures it,
     * and copies the results back. The single Measure object means calls must not overlap.
     */
    fun measureChild(
        measureHandler: BasicMeasure.Measurer,
        viewItem: ConstraintWidget,
        isMeasuringNestedScroll: Boolean
    ): Boolean {
        val measure = secondary as BasicMeasure.Measure
        val behaviors = viewItem.listDimensionBehaviors
        measure.horizontalBehavior = behaviors[0]
        measure.verticalBehavior = behaviors[1]
        measure.horizontalDimension = viewItem.getWidth()
        measure.verticalDimension = viewItem.getHeight()
        measure.measuredNeedsSolverPass = false
        measure.useCurrentDimensions = isMeasuringNestedScroll
        val horizontalMatchConstraints = measure.horizontalBehavior == 3
        val verticalMatchConstraints = measure.verticalBehavior == 3

        val isHorizontalResizingPercentage =
            horizontalMatchConstraints && viewItem.dimensionRatio > 0.0f
        val isVerticalResizingPercentage =
            verticalMatchConstraints && viewItem.dimensionRatio > 0.0f

        val childLayoutConstraints = viewItem.resolvedMatchConstraintDefault
        // A match-constraints dimension with a positive dimension ratio and a resolved default of
        // 4 is measured with behavior 1 instead of 3.
        if (isHorizontalResizingPercentage && childLayoutConstraints[0] == 4) {
            measure.horizontalBehavior = 1
        }
        if (isVerticalResizingPercentage && childLayoutConstraints[1] == 4) {
            measure.verticalBehavior = 1
        }
        measureHandler.measure(viewItem, measure)
        viewItem.setWidth(measure.measuredWidth)
        viewItem.setHeight(measure.measuredHeight)
        viewItem.hasBaseline = measure.measuredHasBaseline
        viewItem.baselineDistance = measure.measuredBaseline
        // This later assignment wins, so hasBaseline ends up true only when the measured baseline
        // is positive.
        viewItem.hasBaseline = measure.measuredBaseline > 0
        // Reset so the next call starts without the nested-scroll setting unless it passes the
        // flag again.
        measure.useCurrentDimensions = false
        return measure.measuredNeedsSolverPass
    }

    /**
     * Walks the metadata trie one code point at a time, reporting each complete emoji from
     * startIndex to i through callback. It stops at end, after maxEmojiCount emoji, or when
     * handleEmoji returns false. start must be a valid index, because the first codePointAt reads
     * there even when start equals end.
     */
    fun segmentEmoji(
        charSequence: CharSequence,
        start: Int,
        end: Int,
        maxEmojiCount: Int,
        toReplace: Boolean,
        callback: EmojiProcessor.EmojiProcessCallback
    ): Any? {
        val stateMachine = EmojiProcessor.ProcessorSm((secondary as MetadataRepo).content as MetadataRepo.Node)
        var currentCodePoint: Int = Character.codePointAt(charSequence, start)
        var i = start
        var emojiCount = 0
        var canContinue = true

        // Each pass of the outer loop starts a new candidate at the current i, saved as
        // startIndex.
        outer@ while (true) {
            val startIndex = i
            while (i < end && emojiCount < maxEmojiCount && canContinue) {
                val children = stateMachine.currentNode.children
                val emojiCharacterNode =
                    if (children == null) null else children.get(currentCodePoint) as MetadataRepo.Node?
                // 1: no emoji here, 2: keep reading, 3: an emoji ends before the current code point
                val action: Int
                if (stateMachine.state != 2) {
                    if (emojiCharacterNode == null) {
                        stateMachine.reset()
                        action = 1
                    } else {
                        stateMachine.state = 2
                        stateMachine.currentNode = emojiCharacterNode
                        stateMachine.currentDepth = 1
                        action = 2
                    }
                } else if (emojiCharacterNode != null) {
                    stateMachine.currentNode = emojiCharacterNode
                    stateMachine.currentDepth++
                    action = 2
                } else if (currentCodePoint == 65038) {
                    stateMachine.reset()
                    action = 1
                } else if (currentCodePoint != 65039) {
                    val currentNode = stateMachine.currentNode
                    if (currentNode.data != null) {
                        // A one-code-point match is reported only when emoji presentation is
                        // forced; longer matches are reported whenever the node has data.
                        if (stateMachine.currentDepth == 1) {
                            if (!stateMachine.isEmojiPresentationForced()) {
                                stateMachine.reset()
                                action = 1
                            } else {
                                stateMachine.flushNode = stateMachine.currentNode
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
                    // In the matching state, code point 65039 is consumed without moving to
                    // another trie node.
                    action = 2
                }
                stateMachine.lastCodepoint = currentCodePoint
                when (action) {
                    1 -> {
                        // Restarts one code point after startIndex. For "ab" with no emoji, the
                        // scan tries at 'a', then at 'b'.
                        i = startIndex + Character.charCount(Character.codePointAt(charSequence, startIndex))
                        if (i < end) {
                            currentCodePoint = Character.codePointAt(charSequence, i)
                        }
                        continue@outer
                    }
                    2 -> {
                        i += Character.charCount(currentCodePoint)
                        if (i < end) {
                            currentCodePoint = Character.codePointAt(charSequence, i)
                        }
                    }
                    // The emoji covers startIndex up to i, not including the current code point,
                    // which is not advanced and becomes the first code point of the next
                    // candidate.
                    3 -> {
                        if (!toReplace && isEmojiSpanWanted(
                                charSequence,
                                startIndex,
                                i,
                                stateMachine.flushNode.data
                            )
                        ) {
                            // With toReplace false, text the system paint can already draw is
                            // skipped and not counted toward maxEmojiCount.
                            continue@outer
                        }
                        canContinue = callback.handleEmoji(charSequence, startIndex, i, stateMachine.flushNode.data)
                        emojiCount++
                        continue@outer
                    }
                }
            }
            // Flushes a match still open when the loop stopped, for example an emoji at the very
            // end of the text, under the same depth, count and glyph rules.
            if (stateMachine.state == 2
                && stateMachine.currentNode.data != null
                && (stateMachine.currentDepth > 1 || stateMachine.isEmojiPresentationForced())
                && emojiCount < maxEmojiCount
                && canContinue
                && (toReplace || !isEmojiSpanWanted(
                    charSequence,
                    startIndex,
                    i,
                    stateMachine.currentNode.data
                ))
            ) {
                callback.handleEmoji(
                    charSequence,
                    startIndex,
                    i,
                    stateMachine.currentNode.data
                )
            }
            // The outer loop never repeats after the inner loop exits, so this return always ends
            // the call.
            return callback.getResult()
        }
    }

    /**
     * The main thread writes tertiary without locking. Other threads lock on secondary, update
     * their existing slot in place, or publish a new map that includes their entry.
     */
    fun setThreadLocalValue(value: Any?) {
        val threadId = Thread.currentThread().id
        if (threadId == ThreadIds.mainThreadId) {
            tertiary = value
        } else {
            synchronized(secondary!!) {
                val map = (primary as AtomicReference<ThreadMap>).get()
                val threadLocalIndex = map.indexOf(threadId)
                if (threadLocalIndex >= 0) {
                    map.values[threadLocalIndex] = value
                    return
                }
                (primary as AtomicReference<ThreadMap>).set(map.with(threadId, value))
            }
        }
    }

    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        primary = backendName
    }

    /**
     * Kind 7: getAndSet lets the processor's release task run only once even if release is called
     * twice, while the main-thread task is posted on every call. Every other kind treats primary
     * as the TransformerVideoGraph.
     */
    override fun release() {
        when (kind) {
            7 -> {
                val processor = primary as SurfaceProcessorInternal
                if (!processor.released.getAndSet(true)) {
                    processor.execute(Task(9, processor), SimpleTask(1))
                }
                CameraXExecutors.mainThreadExecutor().execute(Task(13, this))
            }
            else -> (primary as TransformerVideoGraph).release()
        }
    }

    /**
     * The minimum sizes are zeroed before setWidth and setHeight, because ConstraintWidget clamps
     * a new size to its minimums. They are restored afterwards, with a negative minimum stored as
     * 0, and then tertiary is laid out.
     */
    fun applyLayoutOffset(
        viewItem: ConstraintWidgetContainer,
        width: Int,
        height: Int
    ) {
        val minWidth: Int = viewItem.minWidth
        val minHeight: Int = viewItem.minHeight
        viewItem.minWidth = 0
        viewItem.minHeight = 0
        viewItem.setWidth(width)
        viewItem.setHeight(height)
        if (minWidth < 0) {
            viewItem.minWidth = 0
        } else {
            viewItem.minWidth = minWidth
        }
        if (minHeight < 0) {
            viewItem.minHeight = 0
        } else {
            viewItem.minHeight = minHeight
        }
        (tertiary as ConstraintWidgetContainer).layout()
    }

    /**
     * Kind 24: wraps the graph error as ExportException with code 5001 and passes it to the error
     * consumer without throwing.
     */
    override fun onError(exception: VideoFrameProcessingException) {
        val exportException: ExportException = ExportException(
            5001, "Video frame processing error", exception
        )
        (secondary as Consumer).accept(exportException)
    }

    /**
     * Main thread only. Builds one output edge per OutConfig, creates the surface request for the
     * camera, hands the request to the processor, and then links every output. The map must be
     * complete before linking starts.
     */
    fun prepareOutputs(input: SurfaceProcessorNode.In): SurfaceProcessorNode.Out {
        androidx.camera.core.impl.utils.Threads.checkMainThread()
        // Each call replaces any earlier SurfaceProcessorNode.Out map with a new one.
        tertiary = SurfaceProcessorNode.Out()
        val inputEdge = input.surfaceEdge
        for (item in input.outConfigs) {
            val outConfig = item as OutConfig
            val uncompositeSurfaceMap = tertiary as SurfaceProcessorNode.Out
            val cropRect = outConfig.cropRect
            val realMatrix: android.graphics.Matrix = android.graphics.Matrix(inputEdge.sensorToBufferTransform)
            val realSourceRect: RectF = RectF(cropRect)
            val normalizedRect = TransformUtils.NORMALIZED_RECT
            val sourceSize: Size = outConfig.size
            val targetRect: RectF = RectF(0f, 0f, sourceSize.width.toFloat(), sourceSize.height.toFloat())
            val rotationDegrees = outConfig.rotationDegrees
            val mirroring = outConfig.mirroring
            // The buffer transform maps the crop rect onto the full output size with the config's
            // rotation and mirroring, on top of the input's sensor-to-buffer transform.
            realMatrix.postConcat(TransformUtils.getRectToRect(realSourceRect, targetRect, rotationDegrees, mirroring))
            // A 1920x1080 crop rotated by 90 becomes 1080x1920, so an output of 720x1280 passes
            // while 1280x720 throws IllegalArgumentException.
            androidx.core.util.Preconditions.checkArgument(
                TransformUtils.isAspectRatioMatching(
                    TransformUtils.rotateSize(Size(cropRect.width(), cropRect.height()), rotationDegrees),
                    false,
                    sourceSize
                )
            )
            val specBuilder = inputEdge.streamSpec.toBuilder()
            specBuilder.value = sourceSize
            val streamSpec = specBuilder.build()
            // The output's rotation is the input's minus the config's, so 90 and 90 give 0. Its
            // mirroring flag is true only when the two differ, and its crop covers the whole
            // output surface.
            uncompositeSurfaceMap.put(
                outConfig, SurfaceEdge(
                    outConfig.targets,
                    outConfig.format,
                    streamSpec,
                    realMatrix,
                    false,
                    Rect(0, 0, sourceSize.width, sourceSize.height),
                    inputEdge.rotationDegrees - rotationDegrees,
                    -1,
                    inputEdge.mirroring != mirroring
                )
            )
        }
        val outputs = tertiary as SurfaceProcessorNode.Out
        val surfaceRequest = inputEdge.createSurfaceRequest(secondary as CameraInternal)
        surfaceRequest.addListener(CameraXExecutors.mainThreadExecutor(), Consumer(12, outputs))
        val surfaceProcessor = (primary as SurfaceProcessorInternal)
        // A processor that is already released cannot take the request, so the request is
        // cancelled; otherwise the canceller is passed along with it.
        if (surfaceProcessor.released.get()) {
            surfaceRequest.cancel()
        } else {
            surfaceProcessor.execute(
                DispatchTask(surfaceProcessor, 12, surfaceRequest),
                SurfaceRequestCanceller(surfaceRequest, 0)
            )
        }
        // Each output is linked now and re-linked through LinkCallback when it is invalidated.
        for (entry in (tertiary as SurfaceProcessorNode.Out).entries) {
            linkConsumer(inputEdge, entry)
            (entry.value as SurfaceEdge).addOnInvalidatedListener(LinkCallback(this, inputEdge, entry, 8))
        }
        return tertiary as SurfaceProcessorNode.Out
    }

    /**
     * Kind 16: initialize must run first so that secondary and tertiary are set. The whole
     * remaining payload is written as one sample with flags 1, and nothing is written while either
     * time is unset.
     */
    override fun onTick(data: ParsableByteArray) {
        Assertions.checkNotNull(secondary as TimestampAdjuster)
        val sdkInt = Util.sdkInt
        val adjuster = secondary as TimestampAdjuster
        val timeUs: Long = synchronized(adjuster) {
            val lastUnadjusted = adjuster.lastUnadjustedTimestampUs
            // -9223372036854775807 is Long.MIN_VALUE + 1, used here as the unset marker. When it
            // is seen, the first sample timestamp is used instead.
            if (lastUnadjusted != -9223372036854775807L) {
                lastUnadjusted + adjuster.timestampOffsetUs
            } else {
                adjuster.getFirstSampleTimestampUs()
            }
        }
        val offsetAdjuster = secondary as TimestampAdjuster
        val offsetUs: Long = synchronized(offsetAdjuster) {
            offsetAdjuster.timestampOffsetUs
        }
        if (timeUs != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            val format = primary as Format
            // The format is re-sent only when the offset changes, so repeated ticks with the same
            // offset emit sample data only.
            if (offsetUs != format.subsampleOffsetUs) {
                val builder = format.buildUpon()
                builder.subsampleOffsetUs = offsetUs
                val newFormat = Format(builder)
                primary = newFormat
                (tertiary as TrackOutput).format(newFormat)
            }
            val size = data.bytesLeft()
            (tertiary as TrackOutput).sampleData(data, size, 0)
            (tertiary as TrackOutput).sampleMetadata(timeUs, 1, size, 0, null)
        }
    }

    /**
     * Kind 14: takes the list for key out of the map and removes the first occurrence of this
     * listener. The list is put back only if entries remain, so no empty list stays under the key.
     */
    fun removeListener() {
        val registry = primary as SaveableStateRegistryImpl
        val key = secondary as String
        val remove = registry.listeners.remove(key) as MutableList<Any?>?
        remove?.remove(tertiary as kotlin.jvm.internal.m_2)

        if (remove != null && remove.isNotEmpty()) {
            registry.listeners.put(key, remove)
        }
    }

    /**
     * Stores the adjuster for onTick, takes a new track id, opens an output of track type 5, and
     * sends the format built in the constructor.
     */
    override fun initialize(
        adjuster: TimestampAdjuster,
        output: ExtractorOutput,
        idGenerator: TsPayloadReader.TrackIdGenerator
    ) {
        secondary = adjuster
        idGenerator.generateNewId()
        idGenerator.ensureInitialized()
        val trackOutput: TrackOutput = output.getTrackOutput(idGenerator.trackId, 5)
        tertiary = trackOutput
        trackOutput.format(primary as Format)
    }

    /**
     * Kind 24: asks the encoder for an input surface of the given size. On ExportException the
     * error goes to the consumer and null is queued.
     */
    override fun resolve(width: Int, height: Int) {
        val surfaceInfo: SurfaceInfo? = try {
            (tertiary as VideoSampleExporter).encoderWrapper.getSurfaceInfo(width, height)
        } catch (exception: ExportException) {
            (secondary as Consumer).accept(exception)
            null
        }
        queue(surfaceInfo)
    }

    /**
     * Clears the observer's pending future once it completes, so a later start can set a new one.
     */
    override fun onReset(v0: Void?) {
        (tertiary as PreviewStreamStateObserver).pendingFuture = null
    }

    override fun onSkip(timeUs: Long) {}

    /**
     * Kind 15: a result equal to the array size means the search passed the last time, and it is
     * returned as -1. Example: with 4 times, a result of 4 gives -1.
     */
    override fun indexOfTimestamp(positionUs: Long): Int {
        val times = tertiary as LongArray
        val positionIndex: Int = Util.binarySearchCeil(times, positionUs, false)
        return if (positionIndex >= times.size) -1 else positionIndex
    }

    @Throws(VideoFrameProcessingException::class)
    override fun prepare() {
        (primary as TransformerVideoGraph).prepare()
    }

    override fun flushPending() {
        (primary as ExtractorOutput).flushPending()
    }

    override fun queue(y: SurfaceInfo?) {
        (primary as TransformerVideoGraph).queue(y)
    }

    /**
     * Always false for every holder.
     */
    override fun isRendering(): Boolean {
        return false
    }

    /**
     * Ends input on the GlProgram first, then queues end of stream for the listener on the
     * executor, all under the holder's lock.
     */
    @Synchronized
    override fun stopAll() {
        (secondary as GlProgram).endInput()
        val executor: VideoFrameProcessingTaskExecutor = (tertiary as VideoFrameProcessingTaskExecutor)
        val listener = (primary as GlShaderProgram)
        executor.submit(EndOfStreamTask(listener, 0))
    }

    /**
     * Builds a transformer asset loader around a new ExoPlayer: the track selector always takes
     * the highest supported bitrate and allows no multiple adaptive selections. The player uses
     * playback buffers of 250 ms and 500 ms, and a custom clock only when tertiary is not
     * Clock.DEFAULT.
     */
    override fun buildPlayer(
        request: EditedMediaItem,
        looper: Looper,
        listener: AssetLoader.Listener,
        settings: AssetLoader.CompositionSettings
    ): AssetLoader {
        val extractorsFactory = DefaultExtractorsFactory()
        val mediaSourceFactory = DefaultMediaSourceFactory(primary as Context, extractorsFactory)
        val context = primary as Context
        val assetListener = secondary as AssetListener
        val mode = settings.mode
        val clock = tertiary as Clock
        val assetLoader = ExoPlayerAssetLoader()
        assetLoader.editedMediaItem = request
        val listenerHolder = PipelineHolder(19, assetListener)
        assetLoader.listenerHolder = listenerHolder
        val trackSelector = DefaultTrackSelector(context)
        val parametersBuilder = DefaultTrackSelector.Parameters.Builder(context)
        parametersBuilder.forceHighestSupportedBitrate = true
        parametersBuilder.allowMultipleAdaptiveSelections = false
        trackSelector.setParameters(DefaultTrackSelector.Parameters(parametersBuilder))
        // These checks cover the constant buffer durations handed to DefaultLoadControl below. The max
        // and min buffers are both 50000 ms.
        DefaultLoadControl.assertGreaterOrEqual(250, 0, "bufferForPlaybackMs", "0")
        DefaultLoadControl.assertGreaterOrEqual(500, 0, "bufferForPlaybackAfterRebufferMs", "0")
        DefaultLoadControl.assertGreaterOrEqual(50000, 250, "minBufferMs", "bufferForPlaybackMs")
        DefaultLoadControl.assertGreaterOrEqual(50000, 500, "minBufferMs", "bufferForPlaybackAfterRebufferMs")
        DefaultLoadControl.assertGreaterOrEqual(50000, 50000, "maxBufferMs", "minBufferMs")
        val allocator = DefaultAllocator()
        val loadControl = DefaultLoadControl(allocator, 250, 500)
        val renderersFactory = ExoPlayerAssetLoader.RenderersFactoryImpl(
            request.removeAudio,
            request.removeVideo,
            listenerHolder,
            mode,
            listener
        )
        val renderersSupplier = Supplier(3, renderersFactory)
        val contextSupplier = ContextSupplier(context, 0)
        val builder = ExoPlayer.Builder(context, renderersSupplier, contextSupplier)
        // Each builder setter is preceded by a check that build has not run yet, so a builder that
        // has already been built throws IllegalStateException.
        Assertions.checkState(!builder.buildCalled)
        builder.mediaSourceFactorySupplier = Supplier(0, mediaSourceFactory)
        Assertions.checkState(!builder.buildCalled)
        builder.trackSelectorSupplier = Supplier(2, trackSelector)
        Assertions.checkState(!builder.buildCalled)
        builder.loadControlSupplier = Supplier(1, loadControl)
        Assertions.checkState(!builder.buildCalled)
        builder.looper = looper
        Assertions.checkState(!builder.buildCalled)
        builder.usePlatformDiagnostics = false
        // A release timeout of 5000 ms on an emulator and 500 ms elsewhere.
        val releaseTimeoutMs: Long = if (Util.isRunningOnEmulator()) 5000L else 500L
        Assertions.checkState(!builder.buildCalled)
        builder.releaseTimeoutMs = releaseTimeoutMs
        if (clock !== Clock.DEFAULT) {
            Assertions.checkState(!builder.buildCalled)
            builder.clock = clock
        }
        val player = builder.build()
        assetLoader.player = player
        // The listener is added only after build, and progressState starts at 0 for the returned
        // loader.
        val playerListener = ExoPlayerAssetLoader.PlayerListener(assetLoader, listener)
        player.listeners.add(playerListener)
        assetLoader.progressState = 0
        return assetLoader
    }

    /**
     * Kind 15: rejects i below 0 or at least getLength() with IllegalArgumentException; otherwise
     * returns the i-th sorted time.
     */
    override fun getTimestampAt(i: Int): Long {
        Assertions.checkArgument(i >= 0)
        val times = tertiary as LongArray
        Assertions.checkArgument(i < times.size)
        return times[i]
    }

    override fun isLoading(): Boolean {
        // Delegates to the sample source in primary.
        return (primary as SampleSource).isLoading()
    }

    @Synchronized
    override fun drain() {
        (secondary as GlProgram).drain()
    }

    /**
     * Clears the pending future, then removes every queued capture callback from the camera info
     * and empties the list. With an empty list, only the future is cleared.
     */
    override fun onFailure(t: Throwable) {
        (tertiary as PreviewStreamStateObserver).pendingFuture = null
        if ((primary as ArrayList<*>).isNotEmpty()) {
            for (pendingObserver in (primary as ArrayList<*>)) {
                (secondary as CameraInfoInternal).remove(
                    (pendingObserver as CameraCaptureCallback)
                )
            }
            (primary as ArrayList<*>).clear()
        }
    }

    /**
     * Stores the consumer as the recorder's outputConfig.
     */
    override fun setListener(listener: Consumer) {
        (tertiary as Recorder).outputConfig = listener
    }

    /**
     * True if any network reports capability 12; with no networks the result is false. No network
     * is judged by a passed-in flag, unlike updateNetworkState.
     */
    override fun isNetworkConnected(): Boolean {
        return (primary as ConnectivityManager).allNetworks.any { network ->
            (primary as ConnectivityManager).getNetworkCapabilities(network)
                ?.hasCapability(12) == true
        }
    }

    /**
     * Unregisters the adapter that the constructor registered, so no more network callbacks arrive
     * for this holder.
     */
    override fun shutdown() {
        (primary as ConnectivityManager).unregisterNetworkCallback(
            tertiary as NetworkCallbackAdapter
        )
    }

    /**
     * Fails the future held in primary with the encode error.
     */
    override fun addCallback(exception: EncodeException) {
        (primary as CallbackToFutureAdapter.Completer<Any?>).setException(exception)
    }

    /**
     * The frame is not handled on the calling thread but wrapped in a FrameTask and submitted to
     * the executor.
     */
    override fun enqueue(inputTexture: GlTextureInfo) {
        val task = FrameTask(this, 0, inputTexture)
        (tertiary as VideoFrameProcessingTaskExecutor).submit(task)
    }

    /**
     * Queues the frame under the holder's lock, which it shares with flush, drain and stopAll.
     */
    @Synchronized
    override fun commit(inputTexture: GlTextureInfo, timeUs: Long) {
        (secondary as GlProgram).queueFrame(inputTexture, timeUs)
    }

    /**
     * Asks both providers for an instance on every call and takes the context from the holder
     * inside tertiary, then returns a new SerializerFactory each time.
     */
    override fun createInstance(): Any {
        val payloadSerializerJson = (primary as Provider<*>).createInstance()
        val serializerBuilder: SerializerBuilder = (secondary as Provider<*>).createInstance() as SerializerBuilder

        val context = ((tertiary as ContextProvider).source as ContextHolder).context

        return SerializerFactory(
            payloadSerializerJson as PayloadSerializer,
            serializerBuilder,
            context
        )
    }

    /**
     * Kind 10: delegates to the wrapped output unchanged.
     */
    override fun onReady(seekMap: SeekMap) {
        (primary as ExtractorOutput).onReady(seekMap)
    }

    /**
     * The cancellation listener runs on the direct executor, on whatever thread cancels. The
     * completer is stored before the label is returned, so it is in place when the caller receives
     * the label.
     */
    override fun scheduleFuture(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        completer.addCancellationListener(
            CancelListener(1, this), CameraXExecutors.directExecutor()
        )
        (tertiary as HandlerFuture).completerRef.set(completer)
        return "HandlerScheduledFuture-" + (secondary as Callable<*>).toString()
    }

}
