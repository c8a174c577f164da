/*
 * Two-argument callback that picks one of seven behaviours by mode. Mode 0 drags the editor cursor
 * handle. Mode 1 interpolates a crop rectangle. Modes 2 and 3 launch animation coroutines. Mode 4
 * feeds scroll deltas into a ScrollingLogic. Mode 5 and any higher mode compute lazy-grid slot
 * sizes and positions for vertical and horizontal grids. The three untyped slots are cast per
 * mode, so the caller must pair each mode with matching slot types.
 */
package app.chat.actions

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridSlots
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import app.chat.navigation.BackStackEntry
import app.chat.text.Handle
import app.chat.transition.SeekToEntry
import app.chat.ui.ComposeHelpers
import app.chat.ui2.CropTransformState
import app.media.LevelIncrementer
import app.scroll.ScrollSession
import app.scroll.ScrollingLogic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ScrollLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val mode: Int,
) : Lambda<Any?>(2), Function2<Any?, Any?, Any?> {
    /**
     * The only typed constructor, for mode 0: ref1 becomes first, ref2 becomes second and the
     * editor becomes third.
     */
    constructor(editor: EditorState, ref1: Ref.LongRef, ref2: Ref.LongRef) :
        this(
            ref1,
            ref2,
            editor,
            0,
        )

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (mode) {
            0 -> {
                // Accumulates the drag and moves the cursor handle to start + total drag
                val delta = p2 as Offset
                val ref1 = first as Ref.LongRef
                // first holds the running total of all drag deltas, not just Y: (10, 0) plus a
                // delta of (3, 2) stores (13, 2).
                val newY =
                    (androidx.compose.ui.geometry.Offset(ref1.element) + delta).packedValue
                ref1.element = newY
                val ref2 = second as Ref.LongRef
                // second is the drag's start position, so a start of (100, 50) plus a total of
                // (13, 2) puts the cursor handle at (113, 52).
                val combined =
                    (androidx.compose.ui.geometry.Offset(ref2.element) + androidx.compose.ui.geometry.Offset(
                        newY
                    )).packedValue
                val editor = third as EditorState
                editor.updateHandle(Handle.Cursor, combined)
                // Re-applies the editor's current content after the handle moves.
                val content = editor.content()
                EditorState.applyContent(editor, content)
                Unit
            }
            1 -> {
                // Interpolates the crop bounds between the two rectangles
                val t = (p1 as Number).toFloat()
                val from = first as Rect
                val to = second as Rect
                val l = ComposeHelpers.lerp(to.left, from.left, t, from.left)
                val top = ComposeHelpers.lerp(to.top, from.top, t, from.top)
                val r = ComposeHelpers.lerp(to.right, from.right, t, from.right)
                val b = ComposeHelpers.lerp(to.bottom, from.bottom, t, from.bottom)
                val newRect = Rect(l, top, r, b)
                val cropState = third as MutableState<CropTransformState>
                // copy keeps every other CropTransformState field, and assigning value publishes
                // the new state to readers.
                cropState.value = cropState.value.copy(cropRect = newRect)
                Unit
            }
            2 -> {
                // Cancels the running job before launching a new one
                val value = (p2 as Number).toFloat()
                // One-element array holding the current job. Cancelling it first keeps at most one
                // LevelIncrementer from this lambda running, and the slot then tracks the new job.
                val ref = first as Array<Job?>
                val job = ref[0]
                if (job != null) job.cancel(null)
                ref[0] =
                    (second as CoroutineScope).launch(
                        block = LevelIncrementer(third as Animatable<Float, *>, value, null),
                    )
                Unit
            }
            3 -> {
                // Reads t from p1 and ignores p2. Unlike mode 2, earlier SeekToEntry jobs are not
                // cancelled, so each call starts another seek.
                val t = (p1 as Number).toFloat()
                val entry = third as BackStackEntry
                val transitionState = second as SeekableTransitionState<*>
                (first as CoroutineScope).launch(
                    block = SeekToEntry(t, transitionState, entry, null),
                )
                Unit
            }
            4 -> {
                // Scrolls by the change since the previous value and records what was consumed
                val value = (p1 as Number).toFloat()
                val ref = first as Ref.FloatRef
                // ref keeps the total consumed so far. With ref at 0, value 30 and 20 consumed,
                // ref becomes 20, and a next value of 50 offers 30. Any unconsumed part is offered
                // again, and both reverseIfNeeded calls keep ref in the caller's direction.
                val raw = value - ref.element
                val logic = second as ScrollingLogic
                val offset = logic.toOffset(logic.reverseIfNeeded(raw))
                val target = (third as ScrollSession).logic
                val consumed = logic.reverseIfNeeded(
                    logic.toFloat(ScrollingLogic.dispatchScroll(target, target.scope, offset, 1)),
                )
                ref.element += consumed
                Unit
            }
            5 -> {
                val density = p1 as Density
                val constraints = p2 as Constraints
                val maxWidth = constraints.maxWidth
                // Grid cells are sized from the available width, so an unbounded width is
                // rejected.
                if (maxWidth == Int.MAX_VALUE) {
                    throw IllegalArgumentException("LazyVerticalGrid's width should be bound by parent.")
                }
                // The direction is always Ltr here, so start padding and arrangement are taken as
                // left-to-right.
                val direction = LayoutDirection.Ltr
                val layout = first as PaddingValues
                val start = layout.calculateStartPadding(direction)
                val end = layout.calculateEndPadding(direction)
                // At density 2, a maxWidth of 1080 with 16 dp start and end padding gives 1080 -
                // 64 = 1016 px for cells.
                val pixelDiff = maxWidth - with(density) { (start + end).roundToPx() }
                val arrangement = third as Arrangement.Horizontal
                val dividedPixel = with(density) { arrangement.spacing.roundToPx() }
                val after =
                    with(second as GridCells) {
                        density.calculateCrossAxisCellSizes(
                            pixelDiff,
                            dividedPixel,
                        )
                    }
                // slots holds the cell sizes. arrange fills columns with each cell's offset, and
                // LazyGridSlots pairs the two arrays.
                val slots = after.toIntArray()
                val columns = IntArray(slots.size)
                with(arrangement) { density.arrange(pixelDiff, slots, direction, columns) }
                LazyGridSlots(slots, columns)
            }
            else -> {
                // Every mode above 5 takes this horizontal-grid branch, with height standing in
                // for width.
                val density = p1 as Density
                val constraints = p2 as Constraints
                val maxHeight = constraints.maxHeight
                if (maxHeight == Int.MAX_VALUE) {
                    throw IllegalArgumentException("LazyHorizontalGrid's height should be bound by parent.")
                }
                val layout = first as PaddingValues
                val start = layout.calculateTopPadding()
                val end = layout.calculateBottomPadding()
                val pixelDiff = maxHeight - with(density) { (end + start).roundToPx() }
                val arrangement = third as Arrangement.Vertical
                val dividedPixel = with(density) { arrangement.spacing.roundToPx() }
                val after =
                    with(second as GridCells) {
                        density.calculateCrossAxisCellSizes(
                            pixelDiff,
                            dividedPixel,
                        )
                    }
                val slots = after.toIntArray()
                val columns = IntArray(slots.size)
                // Vertical arrangement takes no layout direction.
                with(arrangement) { density.arrange(pixelDiff, slots, columns) }
                LazyGridSlots(slots, columns)
            }
        }
    }
}
