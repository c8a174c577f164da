/*
 * Implements several unrelated callback interfaces on one class, with the constructor's kind code
 * choosing the branch in each method that has variants. It supplies camera preview surfaces,
 * builds input sessions, computes text selections for several gesture kinds, converts subtitle
 * cues to and from Bundles, picks extractors, parses a library build record from JSON, returns
 * scheduled executors for component registration, and logs settings fetch failures. Besides kind,
 * which is fixed at construction, the class holds no state. Callers must construct it with the
 * kind their slot expects, since an unmatched kind falls to each method's else branch.
 */
package app.dispatch

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.util.JsonReader
import android.util.Log
import android.view.Surface
import androidx.media3.common.util.Assertions
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.Preview
import com.google.firebase.components.ComponentContainer
import com.google.firebase.concurrent.ExecutorsRegistrar
import common.RuntimeHelpers
import com.google.firebase.components.ComponentFactory
import containers.FlaggedExtractor
import containers.TrackInfo
import androidx.media3.common.text.RubySpan
import cues.CustomSpans
import androidx.media3.common.text.TextEmphasisSpan
import androidx.media3.common.text.Cue
import androidx.media3.common.text.HorizontalTextInVerticalContextSpan
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import executors.SharedExecutor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.Extractor
import com.google.common.base.Function
import input.InputDefaults
import input.InputSession
import input.SessionFactory
import androidx.media3.extractor.text.SubtitleParser
import media.Timestamped
import model.BuildIdInfo
import selection.Boundaries
import selection.SelectableText
import androidx.compose.foundation.text.selection.Selection
import selection.SelectionContext
import selectionadjust.SelectionAdjustments
import serialization.JsonObjectParser
import streams.StreamExtractor
import surfaces.ReleaseCallback
import com.google.android.gms.tasks.OnFailureListener
import threading.ExecutorUtil
import views.InputView
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Objects
import java.util.concurrent.ScheduledExecutorService

/**
 * One object serving several single-method callbacks; [kind] picks the behaviour where a
 * method has more than one variant.
 */
class TaskDispatcher(val kind: Int) : Deferred.DeferredHandler, ComponentFactory, Function, Preview.SurfaceProvider,
  SessionFactory, OnFailureListener, ExtractorsFactory, JsonObjectParser {

  /**
   * The holder argument is not kept and kind is 0, so every method that switches on kind takes its
   * fallback branch: drag handling in computeSelection, the throwing path in handle, Timestamped
   * conversion in apply, StreamExtractor in createExtractors and SharedExecutor in create.
   */
  constructor(holder: LockedHolder) : this(0)

  private fun ignoreProvider(provider: Provider) {}

  override fun onSurfaceRequested(request: SurfaceRequest) {
    // The texture is created with name 0 and its default buffer size is set to the requested
    // resolution; it is then detached from its GL context before being wrapped in a Surface.
    val surfaceTexture = SurfaceTexture(0)
    surfaceTexture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
    surfaceTexture.detachFromGLContext()
    val surface = Surface(surfaceTexture)
    // The direct executor runs the result callback on the thread that reports the result, and the
    // callback is given both the Surface and its SurfaceTexture.
    request.supply(surface, ExecutorUtil.directExecutor(), ReleaseCallback(surface, 0, surfaceTexture))
  }

  /**
   * Each call builds a new session for the view with InputDefaults.DEFAULT; nothing is cached or
   * reused.
   */
  override fun wrap(view: InputView): InputSession = InputSession(view, InputDefaults.DEFAULT)

  fun computeSelection(context: SelectionContext): Selection {
    return when (kind) {
      // Kinds 5 and 6 span the text from startOffset to endOffset, counting the selection as
      // crossed only when crossStatus() is 1; kind 6 then passes it through expandToOneChar.
      5 -> {
        val info = context.info as SelectableText
        val anchor = info.anchorAt(info.startOffset)
        val focus = info.anchorAt(info.endOffset)
        Selection(anchor, focus, context.crossStatus() == 1)
      }
      6 -> {
        val info = context.info as SelectableText
        val selection = Selection(
          info.anchorAt(info.startOffset),
          info.anchorAt(info.endOffset),
          context.crossStatus() == 1
        )
        SelectionAdjustments.expandToOneChar(selection, context)
      }
      // Kinds 7 and 8 ignore any earlier selection and snap to word or paragraph boundaries.
      7 -> SelectionAdjustments.snapToBoundaries(context, Boundaries.WORD)
      8 -> SelectionAdjustments.snapToBoundaries(context, Boundaries.PARAGRAPH)
      else -> {
        // Fallback drag handling: with no earlier selection it starts from word boundaries, as
        // kind 7 does; otherwise it adjusts the previous selection.
        var selection = context.previousSelection as Selection?
        if (selection == null) {
          selection = SelectionAdjustments.snapToBoundaries(context, Boundaries.WORD)
        } else {
          val info = context.info as SelectableText
          val isStartHandle = context.isStartHandle
          val oldEnd = selection.end
          val oldStart = selection.start
          // Only the end under the dragged handle moves; the other end keeps its anchor.
          val previous: Selection.AnchorInfo
          val moved: Selection.AnchorInfo
          val start: Selection.AnchorInfo
          val end: Selection.AnchorInfo
          if (isStartHandle) {
            moved = SelectionAdjustments.moveBoundary(context, info, oldStart)
            previous = oldStart
            start = moved
            end = oldEnd
          } else {
            moved = SelectionAdjustments.moveBoundary(context, info, oldEnd)
            previous = oldEnd
            start = oldStart
            end = moved
          }
          // If the dragged end did not move, the previous selection is returned as it was,
          // skipping expandToOneChar.
          if (moved != previous) {
            // && binds tighter than ||, so this is crossed when status is 1, or when status is 3
            // and the new start offset exceeds the end offset; e.g. status 3 with start 8 and end
            // 4 gives true, while status 3 with start 2 and end 4 gives false.
            val handlesCrossed =
              context.crossStatus() == 1 || context.crossStatus() == 3 && start.offset > end.offset
            selection = SelectionAdjustments.expandToOneChar(Selection(start, end, handlesCrossed), context)
          }
        }
        selection
      }
    }
  }

  override fun handle(provider: Provider) {
    when (kind) {
      // Kind 13 ignores the provider without calling get().
      13 -> return
      else -> {
        // Every other kind calls provider.get(), hands the value to rejectValue and then throws
        // NullPointerException, so this path never returns normally.
        RuntimeHelpers.rejectValue(provider.get())
        throw NullPointerException()
      }
    }
  }

  override fun apply(o: Any?): Any? {
    return when (kind) {
      // Kind 23 only casts, so a null input yields null and a value of another type throws
      // ClassCastException.
      23 -> o as TrackInfo?
      26 -> {
        // Kind 26 rebuilds a Cue from a Bundle in the layout that kind 27 writes; every key is
        // optional, and a missing one leaves its field at the default chosen below.
        val bundle = o as Bundle

        val text = bundle.getCharSequence(Cue.KEY_TEXT)
        val charSequence =
          if (text != null) {
            val markupBundles: List<Bundle>? =
              bundle.getParcelableArrayList(Cue.KEY_CUSTOM_SPANS)
            if (markupBundles != null) {
              val spannedText = SpannableString.valueOf(text)
              for (markupBundle in markupBundles) {
                val start = markupBundle.getInt(CustomSpans.KEY_START)
                val end = markupBundle.getInt(CustomSpans.KEY_END)
                val flags = markupBundle.getInt(CustomSpans.KEY_FLAGS)
                // A missing type reads as -1 and, like any code other than 1, 2 or 3, adds no
                // span.
                val type = markupBundle.getInt(CustomSpans.KEY_TYPE, -1)
                val typeBundle = markupBundle.getBundle(CustomSpans.KEY_PARAMS)
                if (type == 1) {
                  // Types 1 and 2 require a params bundle, and the !! throws NullPointerException
                  // if it is absent; type 3 needs none, matching the null params written by kind
                  // 27.
                  val params = typeBundle!!
                  val fontSpan =
                    RubySpan(
                      Objects.requireNonNull(params.getString(RubySpan.KEY_TEXT)),
                      params.getInt(RubySpan.KEY_POSITION)
                    )
                  spannedText.setSpan(fontSpan, start, end, flags)
                } else if (type == 2) {
                  val params = typeBundle!!
                  val absoluteSizeSpan =
                    TextEmphasisSpan(
                      params.getInt(TextEmphasisSpan.KEY_MARK_SHAPE),
                      params.getInt(TextEmphasisSpan.KEY_MARK_FILL),
                      params.getInt(TextEmphasisSpan.KEY_POSITION)
                    )
                  spannedText.setSpan(absoluteSizeSpan, start, end, flags)
                } else if (type == 3) {
                  spannedText.setSpan(HorizontalTextInVerticalContextSpan(), start, end, flags)
                }
              }
              spannedText
            } else {
              text
            }
          }
        else null

        val textAlignmentInt = bundle.getSerializable(Cue.KEY_TEXT_ALIGNMENT) as Layout.Alignment?
        val multiRowAlignmentInt =
          bundle.getSerializable(Cue.KEY_MULTI_ROW_ALIGNMENT) as Layout.Alignment?

        var bitmap: Bitmap? = bundle.getParcelable(Cue.KEY_BITMAP_PARCELABLE)
        // The parcelable bitmap wins; the PNG bytes written by kind 27 are decoded only when it is
        // absent, and a null result from decodeByteArray leaves the bitmap null.
        if (bitmap == null) {
          val bitmapData = bundle.getByteArray(Cue.KEY_BITMAP_BYTES)
          bitmap = if (bitmapData != null) {
            BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
          } else {
            null
          }
        }

        // Cue Extras
        var line = -3.4028235E38f
        var lineType = Int.MIN_VALUE
        // Line and its type are read only as a pair: if either key is missing both keep their
        // sentinels, so a bundle with KEY_LINE but no KEY_LINE_TYPE yields neither value.
        if (bundle.containsKey(Cue.KEY_LINE) && bundle.containsKey(Cue.KEY_LINE_TYPE)) {
          line = bundle.getFloat(Cue.KEY_LINE)
          lineType = bundle.getInt(Cue.KEY_LINE_TYPE)
        }
        val lineAnchor =
          if (bundle.containsKey(Cue.KEY_LINE_ANCHOR)) bundle.getInt(Cue.KEY_LINE_ANCHOR) else Int.MIN_VALUE
        val position =
          if (bundle.containsKey(Cue.KEY_POSITION)) bundle.getFloat(Cue.KEY_POSITION) else -3.4028235E38f
        val positionAnchor =
          if (bundle.containsKey(Cue.KEY_POSITION_ANCHOR)) bundle.getInt(Cue.KEY_POSITION_ANCHOR) else Int.MIN_VALUE
        var size = -3.4028235E38f
        var verticalType = Int.MIN_VALUE
        // The same pairing rule applies to KEY_TEXT_SIZE and KEY_TEXT_SIZE_TYPE, whose values land
        // in size and verticalType.
        if (bundle.containsKey(Cue.KEY_TEXT_SIZE) && bundle.containsKey(Cue.KEY_TEXT_SIZE_TYPE)) {
          size = bundle.getFloat(Cue.KEY_TEXT_SIZE)
          verticalType = bundle.getInt(Cue.KEY_TEXT_SIZE_TYPE)
        }

        // KEY_SIZE feeds textSize, and KEY_BITMAP_HEIGHT below follows the same read-or-sentinel
        // pattern.
        val textSizeType = Cue.KEY_SIZE
        val textSize = if (bundle.containsKey(textSizeType)) {
          bundle.getFloat(textSizeType)
        } else {
          -3.4028235E38f
        }

        val bitmapHeightType = Cue.KEY_BITMAP_HEIGHT
        val bitmapHeight = if (bundle.containsKey(bitmapHeightType)) {
          bundle.getFloat(bitmapHeightType)
        } else {
          -3.4028235E38f
        }

        val windowColorType = Cue.KEY_WINDOW_COLOR
        val hasWindowColor = bundle.containsKey(windowColorType)
        var windowColor = -16777216
        if (hasWindowColor) {
          windowColor = bundle.getInt(windowColorType)
        }

        val windowColorSetKey = Cue.KEY_WINDOW_COLOR_SET
        // windowColorSet is true only when the stored flag is true and a window color key is
        // present, so a set flag without KEY_WINDOW_COLOR is dropped along with the default color.
        val windowColorSet = bundle.getBoolean(windowColorSetKey, false) && hasWindowColor

        // KEY_VERTICAL_TYPE feeds shearDegrees with an Int.MIN_VALUE default, and
        // KEY_SHEAR_DEGREES feeds spacing with a 0 default.
        val shearDegreesKey = Cue.KEY_VERTICAL_TYPE
        val shearDegrees =
          if (bundle.containsKey(shearDegreesKey)) bundle.getInt(shearDegreesKey) else Int.MIN_VALUE

        val spacingKey = Cue.KEY_SHEAR_DEGREES
        val spacing = if (bundle.containsKey(spacingKey)) bundle.getFloat(spacingKey) else 0f

        // Arguments are passed by position, so reordering any of the locals above changes which
        // Cue field receives it.
        Cue(
          charSequence, textAlignmentInt, multiRowAlignmentInt,
          bitmap,
          // Cue Extras
          line, lineType,
          lineAnchor, position, positionAnchor, verticalType, size, textSize, bitmapHeight,
          windowColorSet, windowColor,
          shearDegrees, spacing
        )
      }
      27 -> {
        // Kind 27 writes the cue in the layout kind 26 reads; text and custom spans are written
        // only when present, while every layout field is written unconditionally, so reading it
        // back takes the stored values rather than defaults.
        val cue = o as Cue

        val bundle = Bundle()
        if (cue.text != null) bundle.putCharSequence(Cue.KEY_TEXT, cue.text)

        val spannedText = cue.text
        // Only RubySpan, TextEmphasisSpan and HorizontalTextInVerticalContextSpan are carried over, tagged 1, 2 and
        // 3 to match the type codes read back in the bundle-to-cue conversion; other spans survive
        // only as far as putCharSequence keeps them.
        if (spannedText is Spanned) {
          val markupBundles: ArrayList<Bundle> = ArrayList()
          val fontSpans =
            spannedText.getSpans(
              0,
              spannedText.length,
              RubySpan::class.java
            )
          for (fontSpan in fontSpans) {
            val typeBundle = Bundle()
            typeBundle.putString(
              RubySpan.KEY_TEXT,
              fontSpan.text
            )
            typeBundle.putInt(
              RubySpan.KEY_POSITION,
              fontSpan.position
            )
            markupBundles.add(
              CustomSpans.toBundle(
                spannedText, fontSpan, 1, typeBundle
              )
            )
          }
          val absoluteSizeSpans =
            spannedText.getSpans(
              0,
              spannedText.length,
              TextEmphasisSpan::class.java
            )
          for (absoluteSizeSpan in absoluteSizeSpans) {
            val typeBundle = Bundle()
            typeBundle.putInt(
              TextEmphasisSpan.KEY_MARK_SHAPE, absoluteSizeSpan.markShape
            )
            typeBundle.putInt(
              TextEmphasisSpan.KEY_MARK_FILL, absoluteSizeSpan.markFill
            )
            typeBundle.putInt(
              TextEmphasisSpan.KEY_POSITION, absoluteSizeSpan.position
            )
            markupBundles.add(
              CustomSpans.toBundle(
                spannedText, absoluteSizeSpan, 2, typeBundle
              )
            )
          }
          val underlineSpans =
            spannedText.getSpans(
              0,
              spannedText.length,
              HorizontalTextInVerticalContextSpan::class.java
            )
          for (underlineSpan in underlineSpans) {
            // This span carries no parameters, so its entry gets a null params bundle.
            val typeBundle: Bundle? = null
            markupBundles.add(
              CustomSpans.toBundle(
                spannedText, underlineSpan, 3, typeBundle
              )
            )
          }

          // The span list key is omitted when no supported span was found, which kind 26 reads
          // back as text without custom spans.
          if (!markupBundles.isEmpty()) {
            bundle.putParcelableArrayList(Cue.KEY_CUSTOM_SPANS, markupBundles)
          }
        }

        bundle.putSerializable(Cue.KEY_TEXT_ALIGNMENT, cue.textAlignment)
        bundle.putSerializable(Cue.KEY_MULTI_ROW_ALIGNMENT, cue.multiRowAlignment)

        bundle.putFloat(Cue.KEY_LINE, cue.line)
        bundle.putInt(Cue.KEY_LINE_TYPE, cue.lineType)
        bundle.putInt(Cue.KEY_LINE_ANCHOR, cue.lineAnchor)
        bundle.putFloat(Cue.KEY_POSITION, cue.position)
        bundle.putInt(Cue.KEY_POSITION_ANCHOR, cue.positionAnchor)
        bundle.putInt(Cue.KEY_TEXT_SIZE_TYPE, cue.textSizeType)
        bundle.putFloat(Cue.KEY_TEXT_SIZE, cue.textSize)
        bundle.putFloat(Cue.KEY_SIZE, cue.size)
        bundle.putFloat(Cue.KEY_BITMAP_HEIGHT, cue.bitmapHeight)
        bundle.putBoolean(Cue.KEY_WINDOW_COLOR_SET, cue.windowColorSet)
        bundle.putInt(Cue.KEY_WINDOW_COLOR, cue.windowColor)
        bundle.putInt(Cue.KEY_VERTICAL_TYPE, cue.verticalType)
        bundle.putFloat(Cue.KEY_SHEAR_DEGREES, cue.shearDegrees)

        val bitmap = cue.bitmap
        // The bitmap is stored only as PNG bytes, never as a parcelable; checkState throws if
        // compress reports failure, so no bundle is returned with the image silently missing.
        if (bitmap != null) {
          val byteArrayOutputStream = ByteArrayOutputStream()
          Assertions.checkState(
            bitmap.compress(
              Bitmap.CompressFormat.PNG,
              0 /* quality ignored for PNG */,
              byteArrayOutputStream
            )
          )
          bundle.putByteArray(
            Cue.KEY_BITMAP_BYTES, byteArrayOutputStream.toByteArray()
          )
        }

        bundle
      }
      else -> {
        // Fallback: reads timeUs from a Timestamped and maps the sentinel -9223372036854775807 to
        // 0, passing every other value, negative ones included, through unchanged.
        val info = o as Timestamped
        if (info.timeUs == -9223372036854775807L) 0L else info.timeUs
      }
    }
  }

  override fun createExtractors(): Array<Extractor> = when (kind) {
    // Each call returns a new one-element array; kind 24 uses FlaggedExtractor with the empty
    // subtitle parser factory and flag value 16, and every other kind uses a StreamExtractor.
    24 -> arrayOf<Extractor>(FlaggedExtractor(SubtitleParser.Factory.EMPTY, 16))
    else -> arrayOf<Extractor>(StreamExtractor())
  }

  @Throws(IOException::class)
  override fun parseLibraryInfo(reader: JsonReader): Any {
    // Reads a single JSON object; keys other than arch, libraryName and buildId are skipped with
    // skipValue, and a repeated key keeps its last value.
    var nullable_arch: String? = null
    var nullable_libraryName: String? = null
    var nullable_buildId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.nextName()) {
        "arch" -> {
          nullable_arch = reader.nextString()
          if (nullable_arch == null) throw NullPointerException("Null arch")
        }
        "libraryName" -> {
          nullable_libraryName = reader.nextString()
          if (nullable_libraryName == null) throw NullPointerException("Null libraryName")
        }
        "buildId" -> {
          nullable_buildId = reader.nextString()
          if (nullable_buildId == null) throw NullPointerException("Null buildId")
        }
        else -> {
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // A BuildIdInfo is returned only when all three fields were seen; otherwise the missing names
    // are collected in fixed order, each with a leading space, so an object holding only
    // libraryName adds arch and buildId to the IllegalStateException message.
    if (nullable_arch != null && nullable_libraryName != null && nullable_buildId != null) return BuildIdInfo(
      nullable_arch,
      nullable_libraryName,
      nullable_buildId
    )
    val builder = StringBuilder()
    if (nullable_arch == null) builder.append(" arch")
    if (nullable_libraryName == null) builder.append(" libraryName")
    if (nullable_buildId == null) builder.append(" buildId")
    throw IllegalStateException(RuntimeHelpers.concat("Missing required properties:", builder))
  }

  /**
   * Kinds 14, 15 and 16 return the results of get() on ExecutorsRegistrar.a, c and b respectively,
   * cast to ScheduledExecutorService, and a failed cast throws ClassCastException.
   */
  override fun create(container: ComponentContainer): Any = when (kind) {
    14 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
    15 -> ExecutorsRegistrar.c.get() as ScheduledExecutorService
    16 -> ExecutorsRegistrar.b.get() as ScheduledExecutorService
    else -> {
      val blockingDispatcher = ExecutorsRegistrar.a
      // Any other kind returns SharedExecutor.INSTANCE; no branch consults the container argument.
      SharedExecutor.INSTANCE
    }
  }

  override fun onFailure(e: Exception) {
    // Failures are only logged together with the exception; nothing is rethrown or retried.
    Log.e("FirebaseCrashlytics", "Error fetching settings.", e)
  }
}
