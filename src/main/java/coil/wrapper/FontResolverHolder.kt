/*
 * Adapts one wrapped delegate to many unrelated interfaces: each method casts delegate to the type
 * it needs, and kind chooses the branch in onSuccess, produceColor, attachCompleter and the
 * delegate built by createDelegate. A call made on an instance whose delegate has another type
 * fails with ClassCastException. The Matroska callbacks share state through the extractor:
 * startMasterElement creates the current track or segment, integerElement and binaryElement then
 * fill it, and block parsing keeps its progress in reader.blockState across calls. Other groups
 * cover Coil memory-cache lookup and key building, text-field drag selection, compare-and-set
 * updates of a state flow, image-reader forwarding, future completion and ripple color.
 */
package coil.wrapper

import app.dispatch.LockedHolder
import app.dispatch.TaskDispatcher

import listeners.ImageListenerAdapter

import progress.GalleryPickAction
import progress.IdleState
import progress.ProgressState
import progress.ResultCallback
import progress.TaskState

import camera.CaptureResultProvider
import camera.EmptyTagBundle
import camera.ImageAvailableListener
import camera.ImageReaderProxy
import camera.ObjectHolder
import camera.TagBundle

import interceptor.InterceptorChain

import pairs.Tuple

import app.ui.selection.CacheLoader
import ui.EmojiSelectAction
import app.ui.selection.FieldState

import textrange.TextRanges

import coil.key.Keyer

import collections.EmptyMap
import collections.MathUtils

import flowbase.NullSurrogate

import memory.MemoryCaches
import coil.memory.MemoryCache
import memory.StrongCache
import memory.WeakCache

import com.google.android.gms.tasks.OnSuccessListener
import tasks.TaskCompletionHolder
import tasks.TaskHandle

import futures.AsyncTransform
import futures.FutureChain
import futures.Futures
import futures.PendingFuture
import androidx.concurrent.futures.CallbackToFutureAdapter

import ripple.ContentColorLocal
import androidx.compose.material3.RippleConfiguration
import ripple.RippleConfigLocal
import ripple.RippleNode
import ripple.StaticColor

import pools.SizedPool

import textviews.TextViewHelper

import androidx.media3.extractor.mkv.MatroskaExtractor
import matroska.TrackInfo

import coil.request.Options
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.request.Parameters

import coil.size.Dimension
import coil.size.Scale
import coil.size.Size

import androidx.compose.ui.text.input.TextFieldValue

import util.RequestChecks

import androidx.media3.common.ColorInfo
import media.DeleteDialogContent

import concurrent.OutcomeCallback

import androidx.media3.common.util.Assertions
import androidx.media3.common.util.LongArray

import bitmaps.BitmapUtils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer


import kotlinx.coroutines.flow.MutableStateFlow
import flows.StateFlows

import com.google.common.util.concurrent.ListenableFuture

import platform.PlatformDecoder
import compat.CompatDecoder

import androidx.arch.core.util.Function

import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.SeekMap

import coil.decode.DecodeUtils

import androidx.core.view.inputmethod.InputConnectionCompat
import inputcontent.ContentInfoImpl
import androidx.core.view.inputmethod.InputContentInfoCompat

import nodes.NodeLocals

import loader.ImageLoaderImpl
import loader.LoadEventListener

import textfield.HandleState

import coil.decode.DataSource

import androidx.camera.core.ImageProxy

import errors.UnexpectedStateError

import android.content.ClipData
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Surface
import android.view.inputmethod.InputConnection
import android.widget.TextView

import java.io.EOFException
import java.io.InterruptedIOException
import java.io.UnsupportedEncodingException
import java.util.Arrays
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/** Adapter whose behaviour is chosen by [kind]; [delegate] is the wrapped object. */
class FontResolverHolder(
    @JvmField val kind: Int,
    @JvmField val delegate: Any?
) :
    ImageReaderProxy, InputConnectionCompat.OnCommitContentListener, CaptureResultProvider, CacheLoader, StrongCache, OnSuccessListener,
    OutcomeCallback, AsyncTransform, CallbackToFutureAdapter.Resolver, ColorProducer {

    /**
     * Pairs kind 15 with the image loader, which getCachedResult and computeMemoryCacheKey later
     * cast to ImageLoaderImpl.
     */
    constructor(imageLoader: ImageLoaderImpl, holder: LockedHolder) : this(15, imageLoader)

    /**
     * The marker byte only selects this overload and its value is ignored. The delegate comes from
     * createDelegate, so kinds it does not list get a HashSet.
     */
    constructor(kind: Int, marker: Byte) : this(kind, createDelegate(kind))

    /**
     * Kind 12 wraps a fresh AtomicBoolean seeded with the given value.
     */
    constructor(initial: Boolean) : this(12, AtomicBoolean(initial))

    /**
     * Kind 27 wraps the view in a TextViewHelper rather than storing it directly.
     */
    constructor(view: TextView) : this(27, TextViewHelper(view))

    /**
     * Kind 10 holds a SizedPool built with the given size.
     */
    constructor(size: Int) : this(10, SizedPool(size))

    /**
     * This and the other image-reader members that forward (getWidth, getImageFormat, close,
     * getSurface, getMaxImages, clearOnImageAvailableListener) pass straight through to the
     * delegate as EmojiSelectAction.
     */
    override fun getHeight(): Int = (delegate as EmojiSelectAction).getHeight()

    override fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<Any?, Any?>) {
        // The byte size is taken from the bitmap's allocation here, so the weak cache receives it
        // together with the entry.
        val size = BitmapUtils.allocationByteCount(bitmap)
        (delegate as WeakCache).set(key, bitmap, extras, size)
    }

    override fun acquireLatestImage(): ImageProxy? {
        if ((delegate as EmojiSelectAction).acquireLatestImage() != null) {
            androidx.core.util.Preconditions.checkState(false, "Pending request should not be null")
            throw NullPointerException()
        }
        return null
    }

    /**
     * Extends an existing selection while the pointer moves, using isStartOfSelection = false so
     * only the moving end follows dragPosition. It acts only when the field is editable, its text
     * is non-empty and a layout result exists; returning true claims the gesture, false lets it
     * pass.
     */
    override fun onDrag(dragPosition: Long, adjustment: TaskDispatcher): Boolean {
        val manager = delegate as FieldState
        if (manager.canEdit() && manager.currentValue().annotatedString.text.length != 0) {
            val state = manager.state
            if (state != null && state.layoutResult() != null) {
                updateSelectionState(manager.currentValue(), dragPosition, false, adjustment)
                return true
            }
        }
        return false
    }

    override fun setOnImageAvailableListener(listener: ImageAvailableListener, executor: Executor) {
        // The listener is wrapped together with this object, so the adapter is built with a
        // reference back to this proxy rather than to the delegate.
        val wrapped = ImageListenerAdapter(this, 0, listener)
        (delegate as EmojiSelectAction).setOnImageAvailableListener(wrapped, executor)
    }

    @Throws(
        DeleteDialogContent::class,
        EOFException::class,
        InterruptedIOException::class,
        UnsupportedEncodingException::class
    )
    /**
     * Reads the payload of a binary element into the extractor. For ids other than 161 and 163 it
     * copies or skips a field of the current track or reader. For 161 and 163 it parses a block
     * header (track-number varint, two timecode bytes, a flags byte, optional lace data), then
     * writes the samples. headerSize counts bytes already gathered in reader.scratch after the
     * track number; it starts at 4 to cover three header bytes plus the lace-count byte, and each
     * extra lace byte advances it.
     */
    fun binaryElement(id: Int, contentSize: Int, input: ExtractorInput) {
        val reader = delegate as MatroskaExtractor
        val tracks = reader.tracks
        var headerSize = 4
        if (id != 161 && id != 163) {
            when (id) {
                // Acts only once a block header has been parsed (blockState 2). The bytes are kept
                // only when blockAdditionalId is 4 and the track codec is "V_VP9"; otherwise they
                // are skipped so the input stays aligned with the next element.
                165 -> if (reader.blockState == 2) {
                    val track = tracks.get(reader.blockTrackNumber) as TrackInfo
                    if (reader.blockAdditionalId == 4 && "V_VP9" == track.codecId) {
                        val additionalData = reader.blockAdditionalData
                        additionalData.reset(contentSize)
                        input.readFully(additionalData.data, 0, contentSize, false)
                    } else {
                        input.skipFully(contentSize)
                    }
                }

                16877 -> {
                    reader.assertInTrackEntry(id)
                    val track = reader.currentTrack
                    val addIdType = track.blockAddIdType
                    // Only the two listed add-id types keep their bytes in dolbyVisionConfigBytes;
                    // any other type has its content skipped.
                    if (addIdType != 1685485123 && addIdType != 1685480259) {
                        input.skipFully(contentSize)
                    } else {
                        val bytes = ByteArray(contentSize)
                        track.dolbyVisionConfigBytes = bytes
                        input.readFully(bytes, 0, contentSize, false)
                    }
                }

                16981 -> {
                    reader.assertInTrackEntry(id)
                    val bytes = ByteArray(contentSize)
                    reader.currentTrack.sampleStrippedBytes = bytes
                    input.readFully(bytes, 0, contentSize, false)
                }

                // The bytes are read before the track-entry check here, then wrapped as the
                // track's crypto data.
                18402 -> {
                    val bytes = ByteArray(contentSize)
                    input.readFully(bytes, 0, contentSize, false)
                    reader.assertInTrackEntry(id)
                    reader.currentTrack.cryptoData = TrackOutput.CryptoData(1, bytes, 0, 0)
                }

                21419 -> {
                    // Right-aligns up to four content bytes in a zeroed 4-byte buffer and reads it
                    // as a big-endian unsigned int. For example contentSize 2 with bytes 0x12 0x34
                    // fills 00 00 12 34 and gives 4660; the zero fill keeps leftover high bytes
                    // from an earlier, longer id out of the result.
                    val seekBytes = reader.seekEntryIdBytes
                    Arrays.fill(seekBytes.data, 0.toByte())
                    input.readFully(seekBytes.data, 4 - contentSize, contentSize, false)
                    seekBytes.setPosition(0)
                    reader.seekEntryId = seekBytes.readUnsignedInt().toInt()
                }

                25506 -> {
                    reader.assertInTrackEntry(id)
                    val bytes = ByteArray(contentSize)
                    reader.currentTrack.codecPrivate = bytes
                    input.readFully(bytes, 0, contentSize, false)
                }

                30322 -> {
                    reader.assertInTrackEntry(id)
                    val bytes = ByteArray(contentSize)
                    reader.currentTrack.projectionData = bytes
                    input.readFully(bytes, 0, contentSize, false)
                }

                else -> throw DeleteDialogContent.createMalformed(null, "Unexpected id: $id")
            }
        } else {
            val scratch = reader.scratch
            // State 0 means a new block: the track number is read as a varint of at most 8 bytes,
            // its length is remembered for the size arithmetic below, and scratch is emptied so
            // later reads start at offset 0.
            if (reader.blockState == 0) {
                val varintReader = reader.varintReader
                reader.blockTrackNumber = varintReader.readUnsignedVarint(input, false, true, 8).toInt()
                reader.blockTrackNumberLength = varintReader.lastLength
                reader.blockDurationUs = -9223372036854775807L
                reader.blockState = 1
                scratch.reset(0)
            }
            // A block for an unknown track is skipped whole (content minus the track-number bytes
            // already consumed), and the state returns to 0.
            val track = tracks.get(reader.blockTrackNumber) as TrackInfo?
            if (track != null) {
                // the track output has to be set up before samples arrive
                track.output!!
                // State 1 means the track number is known but the rest of the header is not.
                // Lacing sits in bits 1 and 2 of the flags byte: flags 0x86 gives (0x86 and 6) shr
                // 1 = 3, which is EBML lacing.
                if (reader.blockState == 1) {
                    reader.readScratch(input, 3)
                    val lacing = (scratch.data[2].toInt() and 6) shr 1
                    // With no lacing there is one sample filling the element after the track
                    // number and the three header bytes: contentSize 1000 with a 1-byte track
                    // number gives 996.
                    if (lacing == 0) {
                        reader.blockSampleCount = 1
                        val current = reader.blockSampleSizes
                        // The size array is reused when large enough, otherwise replaced by one of
                        // max(double the old length, needed). For example, an old length of 4
                        // needing 6 grows to 8, and needing 10 grows to 10.
                        val sizes = if (current == null) {
                            IntArray(1)
                        } else if (current.size < 1) {
                            IntArray(Math.max(current.size * 2, 1))
                        } else {
                            current
                        }
                        reader.blockSampleSizes = sizes
                        sizes[0] = contentSize - reader.blockTrackNumberLength - 3
                    } else {
                        reader.readScratch(input, 4)
                        // The lace byte stores the count minus one, so 0 means one sample and 0xff
                        // means 256.
                        val sampleCount = (scratch.data[3].toInt() and 0xff) + 1
                        reader.blockSampleCount = sampleCount
                        val current = reader.blockSampleSizes
                        val sizes = if (current == null) {
                            IntArray(sampleCount)
                        } else if (current.size < sampleCount) {
                            IntArray(Math.max(current.size * 2, sampleCount))
                        } else {
                            current
                        }
                        reader.blockSampleSizes = sizes
                        if (lacing != 2) {
                            if (lacing == 1) {
                                // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte
                                var sampleIndex = 0
                                var totalSize = 0
                                while (sampleIndex < reader.blockSampleCount - 1) {
                                    reader.blockSampleSizes[sampleIndex] = 0
                                    while (true) {
                                        val next = headerSize + 1
                                        reader.readScratch(input, next)
                                        val byteValue = scratch.data[headerSize].toInt() and 0xff
                                        reader.blockSampleSizes[sampleIndex] += byteValue
                                        val sampleSize = reader.blockSampleSizes[sampleIndex]
                                        headerSize = next
                                        if (byteValue != 255) {
                                            totalSize += sampleSize
                                            sampleIndex++
                                            break
                                        }
                                    }
                                }
                                reader.blockSampleSizes[reader.blockSampleCount - 1] =
                                    contentSize - reader.blockTrackNumberLength - headerSize - totalSize
                            } else {
                                if (lacing != 3) {
                                    throw DeleteDialogContent.createMalformed(null, "Unexpected lacing value: $lacing")
                                }
                                // EBML lacing: the first size is a varint, later ones are signed differences
                                var sampleIndex = 0
                                var totalSize = 0
                                while (sampleIndex < reader.blockSampleCount - 1) {
                                    reader.blockSampleSizes[sampleIndex] = 0
                                    var readPosition = headerSize + 1
                                    reader.readScratch(input, readPosition)
                                    // A zero lead byte has no length marker, so no varint length
                                    // can be found and the block is rejected.
                                    if (scratch.data[headerSize].toInt() == 0) {
                                        throw DeleteDialogContent.createMalformed(null, "No valid varint length mask found")
                                    }
                                    var readValue = 0L
                                    var lengthIndex = 0
                                    while (lengthIndex < 8) {
                                        val lengthMask = 1 shl (7 - lengthIndex)
                                        if ((scratch.data[headerSize].toInt() and lengthMask) != 0) {
                                            val end = readPosition + lengthIndex
                                            reader.readScratch(input, end)
                                            readValue =
                                                (scratch.data[headerSize].toInt() and 0xff and lengthMask.inv()).toLong()
                                            while (readPosition < end) {
                                                readValue = (readValue shl 8) or
                                                    (scratch.data[readPosition].toInt() and 0xff).toLong()
                                                readPosition++
                                            }
                                            if (sampleIndex > 0) {
                                                readValue -= (1L shl (lengthIndex * 7 + 6)) - 1L
                                            }
                                            break
                                        }
                                        lengthIndex++
                                    }
                                    headerSize = readPosition
                                    // The value is checked against Int range because readValue is
                                    // a Long and is stored in an IntArray.
                                    if (readValue < Int.MIN_VALUE || readValue > Int.MAX_VALUE) {
                                        throw DeleteDialogContent.createMalformed(null, "EBML lacing sample size out of range.")
                                    }
                                    var sampleSize = readValue.toInt()
                                    val blockSizes = reader.blockSampleSizes
                                    if (sampleIndex != 0) {
                                        sampleSize += blockSizes[sampleIndex - 1]
                                    }
                                    blockSizes[sampleIndex] = sampleSize
                                    totalSize += sampleSize
                                    sampleIndex++
                                }
                                reader.blockSampleSizes[reader.blockSampleCount - 1] =
                                    contentSize - reader.blockTrackNumberLength - headerSize - totalSize
                            }
                        } else {
                            // fixed-size lacing: all samples share the same size
                            val sampleSize = contentSize - reader.blockTrackNumberLength - 4
                            val count = reader.blockSampleCount
                            Arrays.fill(sizes, 0, count, sampleSize / count)
                        }
                    }
                    val data = scratch.data
                    // The first byte keeps its sign and the second is read unsigned, making a
                    // signed 16-bit offset: bytes 0xFF 0xF6 give -256 or 246 = -10. The offset is
                    // scaled to microseconds and added to the cluster's time.
                    val timecode = (data[1].toInt() and 0xff) or (data[0].toInt() shl 8)
                    val clusterTimecode = reader.clusterTimecodeUs
                    reader.blockTimeUs = reader.scaleTimecodeToUs(timecode.toLong()) + clusterTimecode
                    // Flag 1 goes on every sample of a type-2 track and, for id 163, on blocks
                    // whose flags byte has bit 0x80 set; all other samples get 0.
                    reader.blockFlags =
                        if (track.type == 2 || (id == 163 && (scratch.data[2].toInt() and 0x80) == 128)) 1 else 0
                    // State 2 with blockSampleIndex makes the writing below resumable: if writing
                    // stops partway, a later call skips header parsing and continues from the
                    // stored index.
                    reader.blockState = 2
                    reader.blockSampleIndex = 0
                }
                // For id 163 each sample is written and committed at once. Its time is the block
                // time plus index * defaultSampleDurationNs / 1000, so index 2 with a 20,000,000
                // ns default duration lands 40,000 µs later. State 0 afterwards admits the next
                // block.
                if (id == 163) {
                    while (reader.blockSampleIndex < reader.blockSampleCount) {
                        val written = reader.writeSampleData(
                            input, track, reader.blockSampleSizes[reader.blockSampleIndex], false
                        )
                        val blockTime = reader.blockTimeUs
                        reader.commitSampleToOutput(
                            track,
                            reader.blockSampleIndex * track.defaultSampleDurationNs / 1000 + blockTime,
                            reader.blockFlags,
                            written,
                            0
                        )
                        reader.blockSampleIndex++
                    }
                    reader.blockState = 0
                    return
                }
                // For id 161 the samples are written but not committed here. The byte count
                // returned for each sample replaces its stored size, and blockState is left at 2
                // rather than reset as on the id-163 path.
                while (reader.blockSampleIndex < reader.blockSampleCount) {
                    val index = reader.blockSampleIndex
                    val sizes = reader.blockSampleSizes
                    sizes[index] = reader.writeSampleData(input, track, sizes[index], true)
                    reader.blockSampleIndex++
                }
                return
            }
            input.skipFully(contentSize - reader.blockTrackNumberLength)
            reader.blockState = 0
        }
    }

    /**
     * Returns a memory-cache hit only when the request allows cache reads and the cached bitmap
     * fits the request. The strong cache is tried before the weak one.
     */
    fun getCachedResult(request: ImageRequest, key: MemoryCache.Key, size: Size, scale: Scale): MemoryCache.Value? {
        if (!request.memoryCachePolicy.readEnabled) {
            return null
        }
        val caches = (delegate as ImageLoaderImpl).memoryCache.value as MemoryCaches?
        val cached: MemoryCache.Value? = if (caches != null) {
            caches.strongCache.get(key) ?: caches.weakCache.get(key)
        } else {
            null
        }
        if (cached != null) {
            val bitmap = cached.bitmap
            val config = bitmap.config
            // A bitmap with no config is treated as ARGB_8888 and so as not hardware-backed.
            val isHardware = BitmapUtils.isHardware(config ?: Bitmap.Config.ARGB_8888)
            var valid = true
            if (isHardware && !request.allowHardware) {
                valid = false
            } else {
                val isSampled = cached.extras["coil#is_sampled"] as? Boolean ?: false
                // A request for the original size accepts only a bitmap that was not sampled down.
                if (size == Size.ORIGINAL) {
                    if (isSampled) {
                        valid = false
                    }
                } else {
                    // If the key records the transformation size, the cached entry is valid only
                    // when that string equals the requested size's text exactly.
                    val transformationSize = key.extras["coil#transformation_size"] as String?
                    if (transformationSize != null) {
                        valid = transformationSize == size.toString()
                    } else {
                        val width = bitmap.width
                        val height = bitmap.height
                        val widthDimension = size.width
                        // A dimension that is not in pixels becomes Int.MAX_VALUE, which the exact
                        // check below treats as unconstrained.
                        val targetWidth = if (widthDimension is Dimension.Pixels) widthDimension.px else Int.MAX_VALUE
                        val heightDimension = size.height
                        val targetHeight = if (heightDimension is Dimension.Pixels) heightDimension.px else Int.MAX_VALUE
                        val multiplier = DecodeUtils.computeSizeMultiplier(width, height, targetWidth, targetHeight, scale)
                        val allowInexact = RequestChecks.allowInexactSize(request)
                        // Inexact mode caps the multiplier at 1, so the bitmap is never scaled up,
                        // and accepts a match if either side lands within 1 px. With a multiplier
                        // of 0.5, a 200-wide bitmap scales to 100, which matches a target width of
                        // 100. Exact mode needs each constrained side within 1 px of the bitmap
                        // itself.
                        val sizeMatches = if (allowInexact) {
                            val downsample = if (multiplier > 1.0) 1.0 else multiplier
                            Math.abs(targetWidth - width * downsample) <= 1.0 ||
                                Math.abs(targetHeight - downsample * height) <= 1.0
                        } else {
                            (targetWidth == Int.MIN_VALUE || targetWidth == Int.MAX_VALUE ||
                                Math.abs(targetWidth - width) <= 1) &&
                                (targetHeight == Int.MIN_VALUE || targetHeight == Int.MAX_VALUE ||
                                    Math.abs(targetHeight - height) <= 1)
                        }
                        if (!sizeMatches) {
                            // A size mismatch invalidates the hit only in exact mode with a
                            // multiplier other than 1, or when the bitmap would need scaling up
                            // and was sampled. An unsampled bitmap in inexact mode is kept even
                            // when it must be scaled up.
                            if (multiplier != 1.0 && !allowInexact || multiplier > 1.0 && isSampled) {
                                valid = false
                            }
                        }
                    }
                }
            }
            if (valid) {
                return cached
            }
        }
        return null
    }

    /**
     * Reads the delegate flow's current value without suspending.
     */
    fun getState(): TaskState {
        return (delegate as MutableStateFlow).value as TaskState
    }

    @Throws(DeleteDialogContent::class)
    fun integerElement(id: Int, value: Long) {
        val reader = delegate as MatroskaExtractor
        when (id) {
            20529 -> if (value != 0L) {
                throw DeleteDialogContent.createMalformed(null, "ContentEncodingOrder $value not supported")
            }

            20530 -> if (value != 1L) {
                throw DeleteDialogContent.createMalformed(null, "ContentEncodingScope $value not supported")
            }

            131 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.type = value.toInt()
            }

            136 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.flagDefault = value == 1L
            }

            // Times from ids 155, 179 and 231 go through scaleTimecodeToUs; id 2807729 sets
            // reader.timecodeScale.
            155 -> reader.blockDurationUs = reader.scaleTimecodeToUs(value)

            159 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.channelCount = value.toInt()
            }

            176 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.width = value.toInt()
            }

            179 -> {
                reader.assertInCues(id)
                reader.cueTimesUs.add(reader.scaleTimecodeToUs(value))
            }

            186 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.height = value.toInt()
            }

            215 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.number = value.toInt()
            }

            231 -> reader.clusterTimecodeUs = reader.scaleTimecodeToUs(value)

            238 -> reader.blockAdditionalId = value.toInt()

            // Only the first cluster position of each cue point is recorded. The flag is cleared
            // again when startMasterElement sees id 187.
            241 -> if (!reader.seenClusterPositionForCurrentCuePoint) {
                reader.assertInCues(id)
                reader.cueClusterPositions.add(value)
                reader.seenClusterPositionForCurrentCuePoint = true
            }

            251 -> reader.blockHasReferenceBlock = true

            16871 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.blockAddIdType = value.toInt()
            }

            16980 -> if (value != 3L) {
                throw DeleteDialogContent.createMalformed(null, "ContentCompAlgo $value not supported")
            }

            // Versions 1 and 2 are both accepted; anything else is rejected.
            17029 -> if (value < 1L || value > 2L) {
                throw DeleteDialogContent.createMalformed(null, "DocTypeReadVersion $value not supported")
            }

            17143 -> if (value != 1L) {
                throw DeleteDialogContent.createMalformed(null, "EBMLReadVersion $value not supported")
            }

            18401 -> if (value != 5L) {
                throw DeleteDialogContent.createMalformed(null, "ContentEncAlgo $value not supported")
            }

            18408 -> if (value != 1L) {
                throw DeleteDialogContent.createMalformed(null, "AESSettingsCipherMode $value not supported")
            }

            // Stored positions are relative to the segment content: value 100 with the segment
            // content at 4000 gives 4100.
            21420 -> reader.seekEntryPosition = value + reader.segmentContentPosition

            21432 -> {
                val mode = value.toInt()
                reader.assertInTrackEntry(id)
                // Remaps 0→0, 1→2, 3→1 and 15→3. Other values leave the -1 set when the track
                // entry was created.
                when (mode) {
                    0 -> reader.currentTrack.stereoMode = 0
                    1 -> reader.currentTrack.stereoMode = 2
                    3 -> reader.currentTrack.stereoMode = 1
                    15 -> reader.currentTrack.stereoMode = 3
                }
            }

            21680 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.displayWidth = value.toInt()
            }

            21682 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.displayUnit = value.toInt()
            }

            21690 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.displayHeight = value.toInt()
            }

            21930 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.flagForced = value == 1L
            }

            21938 -> {
                reader.assertInTrackEntry(id)
                val track = reader.currentTrack
                track.hasColorInfo = true
                track.bitsPerChannel = value.toInt()
            }

            21998 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.maxBlockAdditionId = value.toInt()
            }

            22186 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.codecDelayNs = value
            }

            22203 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.seekPreRollNs = value
            }

            25188 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.audioBitDepth = value.toInt()
            }

            30114 -> reader.blockGroupDiscardPaddingNs = value

            30321 -> {
                reader.assertInTrackEntry(id)
                // Values 0 to 3 are copied; any other value keeps the track's initial -1.
                when (value.toInt()) {
                    0 -> reader.currentTrack.projectionType = 0
                    1 -> reader.currentTrack.projectionType = 1
                    2 -> reader.currentTrack.projectionType = 2
                    3 -> reader.currentTrack.projectionType = 3
                }
            }

            2352003 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.defaultSampleDurationNs = value.toInt()
            }

            2807729 -> reader.timecodeScale = value

            21945 -> {
                reader.assertInTrackEntry(id)
                // Swaps 1 and 2; other values keep the initial -1.
                when (value.toInt()) {
                    1 -> reader.currentTrack.colorRange = 2
                    2 -> reader.currentTrack.colorRange = 1
                }
            }

            21946 -> {
                reader.assertInTrackEntry(id)
                val colorTransfer = ColorInfo.transferCharacteristicsToColorTransfer(value.toInt())
                // A result of -1 means the value has no mapping, so the previous transfer is kept,
                // and hasColorInfo is not set for this id.
                if (colorTransfer != -1) {
                    reader.currentTrack.colorTransfer = colorTransfer
                }
            }

            21947 -> {
                reader.assertInTrackEntry(id)
                // hasColorInfo is set even when the primaries value cannot be mapped.
                reader.currentTrack.hasColorInfo = true
                val colorSpace = ColorInfo.colorPrimariesToColorSpace(value.toInt())
                if (colorSpace != -1) {
                    reader.currentTrack.colorSpace = colorSpace
                }
            }

            21948 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.maxContentLuminance = value.toInt()
            }

            21949 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.maxFrameAverageLuminance = value.toInt()
            }
        }
    }

    fun computeMemoryCacheKey(
        request: ImageRequest,
        data: Any,
        options: Options,
        eventListener: LoadEventListener,
    ): MemoryCache.Key? {
        // Use the intrinsic memory cache key if it has been set.
        val memoryCacheKey = request.memoryCacheKey
        if (memoryCacheKey != null) return memoryCacheKey

        // Find the keyer that supports the data type.
        val keyers = (delegate as ImageLoaderImpl).components.keyers
        val count = keyers.size
        var key: String? = null
        // Keyers are tried in list order. A keyer whose class accepts the data but returns null
        // does not stop the search, so a later matching keyer can still supply the key.
        for (i in 0 until count) {
            val entry = keyers[i] as Tuple
            val keyer = entry.first as Keyer
            if ((entry.second as Class<*>).isAssignableFrom(data.javaClass)) {
                key = keyer.key(data, options)
                if (key != null) {
                    break
                }
            }
        }

        // Return null if there is no keyer.
        if (key == null) return null

        // Combine the intrinsic and extras cache keys.
        val parameters: Map<*, *> = request.parameters.entries
        val extras: Map<*, *> = if (parameters.isEmpty()) {
            EmptyMap.INSTANCE
        } else {
            val collected = LinkedHashMap<Any?, Any?>()
            // Only parameters with their own memory-cache key contribute, in their original order:
            // parameters a (key "x") and b (no key) give extras {a=x}. If none contribute, the
            // plain key is returned.
            for ((name, entry) in parameters) {
                val cacheKey = (entry as Parameters.Entry).memoryCacheKey
                if (cacheKey != null) {
                    collected[name] = cacheKey
                }
            }
            collected
        }
        if (extras.isEmpty()) {
            return MemoryCache.Key(key)
        }
        // The extras are copied into a fresh linked map before building the key, so the key keeps
        // their insertion order.
        val extrasCopy = MathUtils.toLinkedMap(extras)
        return MemoryCache.Key(key, extrasCopy)
    }

    @Throws(DeleteDialogContent::class)
    fun startMasterElement(id: Int, contentPosition: Long, contentSize: Long) {
        val reader = delegate as MatroskaExtractor
        Assertions.checkStateNotNull(reader.extractorOutput)
        when (id) {
            160 -> {
                // Resets per-group values so a reference flag or discard padding from an earlier
                // group cannot carry over.
                reader.blockHasReferenceBlock = false
                reader.blockGroupDiscardPaddingNs = 0L
            }

            174 -> {
                // Starts a new track entry. Most fields begin at -1, which later handlers keep
                // when a value cannot be mapped; others get concrete fallbacks: one channel, 8000
                // Hz, luminance 1000 and 200, language "eng" and flagDefault true.
                val track = TrackInfo()
                track.width = -1
                track.height = -1
                track.bitsPerChannel = -1
                track.displayWidth = -1
                track.displayHeight = -1
                track.displayUnit = 0
                track.projectionType = -1
                track.projectionPoseYaw = 0.0f
                track.projectionPosePitch = 0.0f
                track.projectionPoseRoll = 0.0f
                track.projectionData = null
                track.stereoMode = -1
                track.hasColorInfo = false
                track.colorSpace = -1
                track.colorTransfer = -1
                track.colorRange = -1
                track.maxContentLuminance = 1000
                track.maxFrameAverageLuminance = 200
                track.primaryRChromaticityX = -1.0f
                track.primaryRChromaticityY = -1.0f
                track.primaryGChromaticityX = -1.0f
                track.primaryGChromaticityY = -1.0f
                track.primaryBChromaticityX = -1.0f
                track.primaryBChromaticityY = -1.0f
                track.whitePointChromaticityX = -1.0f
                track.whitePointChromaticityY = -1.0f
                track.maxMasteringLuminance = -1.0f
                track.minMasteringLuminance = -1.0f
                track.channelCount = 1
                track.audioBitDepth = -1
                track.sampleRate = 8000
                track.codecDelayNs = 0L
                track.seekPreRollNs = 0L
                track.flagDefault = true
                track.language = "eng"
                reader.currentTrack = track
            }

            // Clears the flag so the next cluster position is recorded for this cue point.
            187 -> reader.seenClusterPositionForCurrentCuePoint = false

            19899 -> {
                // -1 in both seek fields means no id or position has been read yet for this seek
                // entry.
                reader.seekEntryId = -1
                reader.seekEntryPosition = -1L
            }

            20533 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.hasContentEncryption = true
            }

            21968 -> {
                reader.assertInTrackEntry(id)
                reader.currentTrack.hasColorInfo = true
            }

            408125543 -> {
                val segmentPosition = reader.segmentContentPosition
                // A second segment element is accepted only at the same content position. The
                // first one, while the stored position is still -1, is always taken.
                if (segmentPosition != -1L && segmentPosition != contentPosition) {
                    throw DeleteDialogContent.createMalformed(null, "Multiple Segment elements not supported")
                }
                reader.segmentContentPosition = contentPosition
                reader.segmentContentSize = contentSize
            }

            475249515 -> {
                // Fresh arrays ensure cue times and cluster positions from an earlier cues element
                // are not mixed in.
                reader.cueTimesUs = LongArray()
                reader.cueClusterPositions = LongArray()
            }

            // Runs only until a seek map has been sent. If cue seeking is enabled and the cue
            // position is known, it only sets seekForCues; otherwise it sends an unseekable map
            // with the known duration and marks it sent so that is not repeated.
            524531317 -> if (!reader.sentSeekMap) {
                if (reader.seekForCuesEnabled && reader.cuesContentPosition != -1L) {
                    reader.seekForCues = true
                } else {
                    reader.extractorOutput.seekMap(SeekMap.Unseekable(reader.durationUs))
                    reader.sentSeekMap = true
                }
            }
        }
    }

    /**
     * Updates the delegate flow with a compare-and-set retry loop, so concurrent callers never
     * overwrite each other blindly. An idle or gallery-pick state is replaced outright. A progress
     * state is replaced only by higher progress (0.3 stays when 0.2 arrives). A result state is
     * kept unchanged, and any other current state throws UnexpectedStateError.
     */
    fun updateState(newState: TaskState) {
        var flow: MutableStateFlow
        var current: Any?
        var next: Any?
        do {
            flow = delegate as MutableStateFlow
            current = flow.value
            val currentState = current as TaskState?
            next = currentState
            if (currentState is GalleryPickAction || currentState == IdleState.INSTANCE) {
                next = newState
            } else if (currentState is ProgressState) {
                if (newState.progress > currentState.progress) {
                    next = newState
                }
            } else if (currentState !is ResultCallback) {
                throw UnexpectedStateError()
            }
            val nullSymbol = NullSurrogate.NULL
            if (current == null) {
                current = nullSymbol
            }
            if (next == null) {
                next = nullSymbol
            }
        } while (!flow.compareAndSet(current, next))
    }

    /**
     * Applies the new selection to the field, then shows a cursor handle if the resulting range is
     * collapsed and a selection handle otherwise.
     */
    fun updateSelectionState(value: TextFieldValue, position: Long, isStartOfSelection: Boolean, adjustment: TaskDispatcher) {
        val newRange = FieldState.updateSelection(
            delegate as FieldState, value, position, isStartOfSelection, false, adjustment, false
        )
        val handleState = if (TextRanges.isCollapsed(newRange)) HandleState.Cursor else HandleState.Selection
        (delegate as FieldState).setHandleState(handleState)
    }

    override fun getWidth(): Int {
        return (delegate as EmojiSelectAction).getWidth()
    }

    override fun apply(input: Any?): ListenableFuture {
        // The function runs synchronously on the caller's thread. The result is wrapped in an
        // already completed future, and an exception thrown by the function propagates to the
        // caller instead of failing the future.
        return Futures.immediateFuture((delegate as Function).apply(input))
    }

    override fun getImageFormat(): Int {
        return (delegate as EmojiSelectAction).getImageFormat()
    }

    override fun close() {
        (delegate as EmojiSelectAction).close()
    }

    override fun get(key: MemoryCache.Key): MemoryCache.Value? {
        return null
    }

    /**
     * Kind 17 expects a nested holder whose own delegate is a TaskHandle; it completes that task
     * and ignores result. Other kinds pass result to the completer, and if setting it throws, the
     * same completer receives the exception instead.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            17 -> {
                ((delegate as FontResolverHolder).delegate as TaskHandle).task.complete()
            }
            else -> {
                val completer = delegate as CallbackToFutureAdapter.Completer
                try {
                    completer.set(result)
                } catch (e: Throwable) {
                    completer.setException(e)
                }
            }
        }
    }

    override fun trimMemory(level: Int) = Unit

    override fun getSurface(): Surface? {
        return (delegate as EmojiSelectAction).getSurface()
    }

    /**
     * Kinds other than 24 return the delegate StaticColor's color as is. Kind 24 reads the node's
     * own color producer first.
     */
    override fun produceColor(): Long {
        return when (kind) {
            24 -> {
                val node = delegate as RippleNode
                var color = (node.colorProducer.delegate as StaticColor).color
                // while the value is 16L, fall back to the configured color, then to the content color
                if (color == 16L) {
                    val configuration = NodeLocals.currentValueOf(node, RippleConfigLocal.LOCAL) as RippleConfiguration?
                    if (configuration != null) {
                        color = configuration.color
                        if (color != 16L) {
                            return color
                        }
                    }
                    color = (NodeLocals.currentValueOf(node, ContentColorLocal.LOCAL) as Color).value
                }
                color
            }
            else -> (delegate as StaticColor).color
        }
    }

    /**
     * Starts a drag selection under the same conditions as onDrag. It requests focus, records the
     * down position, resets previousRawDragOffset to -1 and enters selection mode, then anchors
     * the selection with isStartOfSelection = true; later onDrag calls extend it.
     */
    override fun onStart(downPosition: Long, adjustment: TaskDispatcher): Boolean {
        val manager = delegate as FieldState
        if (manager.canEdit() && manager.currentValue().annotatedString.text.length != 0) {
            val state = manager.state
            if (state != null && state.layoutResult() != null) {
                manager.focusRequester?.requestFocus()
                manager.dragBeginPosition = downPosition
                manager.previousRawDragOffset = -1
                manager.enterSelectionMode(true)
                updateSelectionState(manager.currentValue(), manager.dragBeginPosition, true, adjustment)
                return true
            }
        }
        return false
    }

    override fun clearMemory() = Unit

    override fun acquireNextImage(): ImageProxy? {
        if ((delegate as EmojiSelectAction).acquireNextImage() != null) {
            androidx.core.util.Preconditions.checkState(false, "Pending request should not be null")
            throw NullPointerException()
        }
        return null
    }

    override fun getMaxImages(): Int {
        return (delegate as EmojiSelectAction).getMaxImages()
    }

    /**
     * Every call returns the same shared empty bundle, whatever the delegate.
     */
    override fun getTagBundle(): TagBundle {
        return EmptyTagBundle.INSTANCE
    }

    override fun onCommitContent(content: InputContentInfoCompat, flags: Int, bundle: Bundle?): Boolean {
        var extras = bundle
        // On API 25 and above, when the read-permission flag is set, URI permission is requested
        // before anything else. Any failure makes the method return false immediately.
        if (Build.VERSION.SDK_INT >= 25 &&
            (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
        ) {
            try {
                (content.impl as ContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                return false
            }
            val info = (content.impl as ContentInfoImpl).getInputContentInfo() as Parcelable
            // The caller's bundle is copied, not changed, before the content info is added under
            // "EXTRA_INPUT_CONTENT_INFO".
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("EXTRA_INPUT_CONTENT_INFO", info)
        }
        val impl = content.impl as ContentInfoImpl
        // the clip is built but not handed on; the content is always reported as not consumed
        ClipData(impl.description, ClipData.Item(impl.getContentUri()))
        impl.description
        impl.getLinkUri()
        return false
    }

    /**
     * Failures always go to the delegate completer, whatever the kind.
     */
    override fun onFailure(t: Throwable) {
        (delegate as CallbackToFutureAdapter.Completer).setException(t)
    }

    override fun clearOnImageAvailableListener() {
        (delegate as EmojiSelectAction).clearOnImageAvailableListener()
    }

    /**
     * Kind 20 attaches to a FutureChain, and every other kind to a PendingFuture. checkState makes
     * a second attach throw IllegalStateException. The returned string is the label
     * CallbackToFutureAdapter shows in the future's description.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer): Any? {
        return when (kind) {
            20 -> {
                val chain = delegate as FutureChain
                androidx.core.util.Preconditions.checkState(chain.completer == null, "The result can only set once!")
                chain.completer = completer
                "FutureChain[$chain]"
            }
            else -> {
                val future = delegate as PendingFuture
                androidx.core.util.Preconditions.checkState(future.completer == null, "The result can only set once!")
                future.completer = completer
                "ListFuture[" + this + "]"
            }
        }
    }

    companion object {
        /**
         * Volatile makes a write to this field visible to other threads without locking.
         */
        @Volatile
        @JvmField
        var sharedInstance: FontResolverHolder? = null

        /**
         * Builds a success result straight from a memory-cache entry by wrapping its bitmap in a
         * BitmapDrawable with the request context's resources. A missing disk-cache key gives
         * null, a missing sampled flag gives false, and a null chain reports the placeholder as
         * not cached.
         */
        @JvmStatic
        fun toImageResult(
            chain: InterceptorChain?,
            request: ImageRequest,
            key: MemoryCache.Key,
            value: MemoryCache.Value
        ): SuccessResult {
            val drawable = BitmapDrawable(request.context.resources, value.bitmap)
            val dataSource = DataSource.MEMORY_CACHE
            val extras = value.extras
            val diskCacheKey = extras["coil#disk_cache_key"] as? String
            val isSampled = extras["coil#is_sampled"] as? Boolean ?: false
            val isPlaceholderCached = chain != null && chain.isPlaceholderCached
            return SuccessResult(drawable, request, dataSource, key, diskCacheKey, isSampled, isPlaceholderCached)
        }

        /**
         * Kind 16 nests another holder of kind 18, whose own delegate is a TaskCompletionHolder.
         * Kind 29 picks PlatformDecoder on API 28 and above and CompatDecoder below.
         */
        private fun createDelegate(kind: Int): Any = when (kind) {
            5 -> AtomicInteger(0)
            6 -> StateFlows.create(IdleState.INSTANCE)
            7 -> ObjectHolder(Any())
            16 -> FontResolverHolder(18, 0.toByte())
            18 -> TaskCompletionHolder()
            29 -> if (Build.VERSION.SDK_INT >= 28) PlatformDecoder() else CompatDecoder()
            else -> HashSet<Any?>()
        }
    }
}
