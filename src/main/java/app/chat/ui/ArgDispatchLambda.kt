/*
 * Routes two-argument callbacks from gestures, media results and layouts to one of nine behaviours
 * chosen by caseId. Each behaviour casts receiver, payload and both arguments to the types that
 * case expects. Cases 0 to 5 and the fallback act on shared state or callbacks and return Unit.
 * Cases 6 and 7 run a measure pass and return its MeasureResult. If the objects supplied do not
 * match the chosen caseId, the first failing cast throws a ClassCastException.
 */
package app.chat.ui

import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.foundation.gestures.ScrollScope
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.chat.ui2.CropRequest
import app.chat.ui2.FloatValue
import app.media.FileUtils
import app.media.RecordingState
import com.dranevio.messenger.network.Message
import java.io.File
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * receiver and payload are fixed at construction and reused on every call; only first and second
 * change per invocation.
 */
internal class ArgDispatchLambda(private val receiver: Any?, private val caseId: Int, private val payload: Any?) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any {
        when (caseId) {
            0 -> {
                val p1 = first as Int
                val p2 = second as CropRequest
                val listState = payload as MutableState<List<Uri>>
                // Throws if p1 is outside the current list; the image at that index is the one
                // cropped.
                val srcUri = listState.value[p1]
                val r = p2.cropRect
                // The crop origin is r.f() and r.c() multiplied by the container width and height,
                // so 0.25 on a 1000 px wide container gives 250 px; the last two arguments
                // subtract 0.5 from b()'s f() and g() before scaling, so 0.5 yields 0 and 0.6 on
                // 1000 px yields 100.
                val savedUri = FileUtils.saveCroppedImage(
                    receiver as android.content.Context, srcUri, "crop",
                    p2.containerWidthPx,
                    p2.containerHeightPx,
                    r.f() * p2.containerWidthPx,
                    r.c() * p2.containerHeightPx,
                    p2.fittedImageWidthPx,
                    p2.fittedImageHeightPx,
                    p2.scale,
                    p2.offsetXPx,
                    p2.offsetYPx,
                    p2.rotationDegrees,
                    p2.flipHorizontal,
                    (r.b().f() - 0.5f) * p2.containerWidthPx,
                    (r.b().g() - 0.5f) * p2.containerHeightPx
                )
                // A null result leaves the list untouched; otherwise a fresh copy with that one
                // entry replaced is assigned, so the state receives a new list object instead of
                // an in-place edit.
                if (savedUri != null) {
                    val newList = listState.value.toMutableList()
                    newList[p1] = savedUri
                    listState.value = newList
                }
                return Unit
            }
            1 -> {
                val p1 = first as Boolean
                val p2 = second as String?
                if (!p1 && p2 != null) {
                    // The toast appears only for a failure that carries a message; the payload
                    // file is deleted in every case, after any toast.
                    android.widget.Toast.makeText(receiver as android.content.Context, p2, android.widget.Toast.LENGTH_LONG).show()
                }
                (payload as File).delete()
                return Unit
            }
            2 -> {
                val p1 = first as PointerInputChange
                val p2 = second as Float
                val offsetState = payload as MutableState<Float>
                // The offset stays within -100..0, so -90 plus a delta of -20 gives -100, not
                // -110.
                val newOffset = (FloatValue(offsetState) + p2).coerceIn(-100f, 0f)
                // Haptic feedback once the offset crosses -50
                if (newOffset < -50f && offsetState.value >= -50f) {
                    (receiver as HapticFeedback).performHapticFeedback(HapticFeedbackType.TextHandleMove)
                }
                // The new value is stored after the haptic check so the check compares against the
                // old offset; -45 then -55 vibrates once, and a later -60 does not because the old
                // value is already below -50.
                offsetState.value = newOffset
                // Consuming the change keeps other pointer handlers from acting on this movement.
                p1.consume()
                return Unit
            }
            3 -> {
                val p1 = first as Rect
                // Passes the payload message's media_url, the rect and p2 to the receiver
                // callback.
                val p2 = second as String?
                (receiver as (String?, Rect, String?) -> Unit).invoke((payload as Message).media_url, p1, p2)
                return Unit
            }
            4 -> {
                // Pass the file on if the duration is at least 600, else discard it; then reset the state
                val file = first as File?
                val dur = second as Long
                // Exactly 600 is passed on and 599 is deleted; a null file is neither passed nor
                // deleted, but the state reset below still runs.
                if (file != null && dur >= 600L)
                    (receiver as (File, Long, Boolean) -> Unit)(file, dur, true)
                else file?.delete()
                (payload as RecordingState).apply { videoRecorder.reset(); recordingResult.value = null; reset() }
                return Unit
            }
            5 -> {
                val change = first as PointerInputChange
                // The change reaches the velocity tracker before DragStarted is offered; trySend
                // does not suspend, and with a null channel nothing is sent.
                val position = second as Offset
                (receiver as VelocityTracker).addPointerInputChange(change)
                (payload as androidx.compose.foundation.gestures.DragGestureNode).channel?.trySend(androidx.compose.foundation.gestures.DragEvent.DragStarted(position))
                return Unit
            }
            6 -> {
                val p1 = first as SubcomposeMeasureScope
                val p2 = second as Constraints
                // Pairs this pass's measure scope and constraints so the content can read them.
                val boxScope = androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl(p1, p2)
                val content = p0.t_2(payload as (Any?, Any?, Any?) -> Any?, boxScope)
                // Content is subcomposed under the Unit slot, then measured by the receiver policy
                // with the same constraints.
                val measurables = p1.subcompose(Unit, composableLambdaInstance(-1945019079, true, content))
                return with(receiver as MeasurePolicy) { p1.measure(measurables, p2) }
            }
            7 -> {
                val p1 = first as SubcomposeMeasureScope
                val p2 = second as Constraints
                // Wraps the receiver item factory and the subcompose scope so the payload measure
                // function gets a lazy-layout scope.
                return (payload as (androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScopeImpl, Constraints) -> MeasureResult)(androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScopeImpl((receiver as androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactory), p1), p2)
            }
            else -> {
                val p1 = first as Float
                // The second value must be a Float but is not otherwise used.
                second as Float
                val prevDrag = receiver as kotlin.jvm.internal.Ref.FloatRef
                // Requests only the distance not yet applied: with 10 already applied and p1 at
                // 25, drag is 15.
                val drag = p1 - prevDrag.element
                val applied = with(payload as ScrollScope) { scrollBy(drag) }
                // Adds what scrollBy consumed, not what was requested; if only 12 of 15 apply, the
                // next call at 25 asks for the remaining 3.
                prevDrag.element += applied
                return Unit
            }
        }
    }
}
