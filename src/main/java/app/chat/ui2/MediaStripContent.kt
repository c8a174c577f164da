// The inlined Row/Box node plumbing below uses Compose's @PublishedApi internals.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.chat.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.chat.widgets.OffsetLambda
import app.chat.widgets.RangeOffsetLambda
import kotlin.jvm.internal.Lambda

/**
 * Fills a BoxWithConstraints with a trim strip: a row of frame thumbnails, dark overlays outside
 * the selected range, a bordered selection window and two draggable handles. trimRange holds a
 * ClosedFloatingPointRange<Float> of fractions of the strip width, and each drawn position is that
 * fraction times the measured width. Both drag handlers receive the same trimRange, dragStartRange
 * and dragStartX states, and the strip reads trimRange during composition, so the drawing tracks
 * whatever value it holds.
 */
class MediaStripContent(
    private val density: Density,
    private val durationMillis: Long,
    private val borderColor: Long,
    private val handleWidth: Float,
    private val enabled: Boolean,
    private val trimRange: MutableState<*>,
    private val dragStartRange: MutableState<*>,
    private val dragStartX: MutableState<*>,
    private val frames: State<*>,
) : Lambda<Unit>(3), Function3<BoxWithConstraintsScope, Composer?, Int, Unit> {
    override fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope, composer: Composer?, changed: Int) {
        // A function-type cast would check arity and see ComposableLambda as a Function2.
        (body as androidx.compose.runtime.internal.ComposableLambda).invoke(boxWithConstraintsScope, composer, changed, composer!!, changed)
    }
    @Suppress("UNCHECKED_CAST")
    private val body: @Composable (BoxWithConstraintsScope, Composer?, Int) -> Unit = body@{ boxWithConstraintsScope, composer, changed ->
        var outerRestart = changed
        // If the caller has not settled the scope's change bits, the composer is asked, and 4
        // (changed) or 2 (same) is recorded.
        if ((changed and 6) == 0) {
            outerRestart = changed or (if (composer!!.changed(boxWithConstraintsScope)) 4 else 2)
        }
        // A result of 18 means the scope is unchanged and nothing forces recomposition; if the
        // composer is also skipping, the strip keeps its last output.
        if ((outerRestart and 0x13) == 18) {
            val skipping = composer!!
            if (skipping.skipping) {
                skipping.skipToGroupEnd()
                return@body
            }
        }
        val maxWidth = boxWithConstraintsScope.constraints.maxWidth.toFloat()
        // handleWidth arrives in dp; converting it here lets the offset functions combine it with
        // pixel positions.
        val handleWidthPx = with(density) { handleWidth.dp.toPx() }
        // Smallest selectable fraction of the strip
        val minFraction = (1000f / durationMillis.coerceAtLeast(1L)).coerceIn(0.02f, 0.5f)
        val fillMaxSize: Modifier = Modifier.fillMaxSize()
        val stripBackground = Color.White.copy(alpha = 0.06f)
        val rectangle = RectangleShape
        val rowModifier = fillMaxSize.background(stripBackground, rectangle)

        // Row of frame thumbnails
        val rowPolicy = rowMeasurePolicy(Arrangement.Start, Alignment.Top)
        val impl = composer!!
        val rowKeyHash = impl.compoundKeyHash
        val rowLocals = impl.currentCompositionLocalMap
        val rowMaterialized = impl.materialize(rowModifier)
        val rowFactory = ComposeUiNode.Constructor
        impl.startReusableNode()
        if (impl.inserting) impl.createNode(rowFactory) else impl.useNode()
        Updater<ComposeUiNode>(impl).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(impl).set(rowLocals, ComposeUiNode.SetResolvedCompositionLocals)
        val rowSetCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // Records and applies the key hash only for a new node or a changed hash.
        if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
            impl.updateRememberedValue(rowKeyHash)
            impl.apply(rowKeyHash, rowSetCompositeKeyHash)
        }
        Updater<ComposeUiNode>(impl).set(rowMaterialized, ComposeUiNode.SetModifier)
        // The loop has its own replace group, so a change in frame count does not shift the slots
        // of the overlays and handles that follow.
        impl.startReplaceGroup(-1741684925)
        val modifierCompanion = Modifier
        // frames.value must be a List of ImageBitmap, and any other element type throws. Each
        // image gets weight 1, so 8 frames in 400 px get 50 px each, cropped to fill the cell. An
        // empty list leaves only the faint background.
        for (frame in frames.value as List<*>) {
            Image(
                frame as ImageBitmap,
                null,
                with(RowScopeInstance) { modifierCompanion.weight(1f) }.then(Modifier.fillMaxHeight()),
                Alignment.Center,
                ContentScale.Crop,
                1f,
                null,
                FilterQuality.Low,
            )
        }
        impl.endReplaceGroup()
        // Closing the row here makes the overlays and handles its siblings in the outer box, drawn
        // over it in order.
        impl.endNode()

        // Dimmed areas outside the selected range
        val startPx = (trimRange.value as ClosedFloatingPointRange<Float>).start * maxWidth
        val endPx = (trimRange.value as ClosedFloatingPointRange<Float>).endInclusive * maxWidth
        val fillMaxHeight: Modifier = Modifier.fillMaxHeight()
        // The left overlay spans from 0 to startPx, 80 px in the example.
        val startDim = fillMaxHeight.width(with(density) { startPx.toDp() })
        val black = Color.Black
        Box(startDim.background(black.copy(alpha = 0.55f), rectangle))
        val alignEnd = Alignment.TopEnd
        // The right overlay is pinned to the end and covers maxWidth - endPx, 120 px in the
        // example; it is clamped at 0 if the end lies past the width.
        Box(
            with(BoxScopeInstance) { modifierCompanion.align(alignEnd) }.then(fillMaxHeight).width(
                    with(density) { (maxWidth - endPx).coerceAtLeast(0f).toDp() },
                ).background(
                black.copy(alpha = 0.55f),
                rectangle,
            ),
        )

        // Border around the selected range
        impl.startReplaceGroup(-1741684004)
        val startChanged = impl.changed(startPx)
        var selectionOffset = impl.rememberedValue()
        val empty = Composer.Empty
        if (startChanged || selectionOffset == empty) {
            selectionOffset = OffsetLambda(9, startPx)
            impl.updateRememberedValue(selectionOffset)
        }
        impl.endReplaceGroup()
        // The width is endPx - startPx, 200 px in the example, and is clamped at 0 if the range is
        // reversed.
        val selection = modifierCompanion.offset(selectionOffset as (Density) -> IntOffset).width(
            with(density) { (endPx - startPx).coerceAtLeast(0f).toDp() },
        ).then(fillMaxHeight)
        val borderWidth = 2f
        val cornerRadius = 6f
        val selectionShape = RoundedCornerShape(cornerRadius.dp)
        Box(selection.border(borderWidth.dp, Color(borderColor.toULong()), selectionShape))

        // Start handle
        impl.startReplaceGroup(-1741683683)
        // The offset depends on both the start position and the handle width, so a change in
        // either rebuilds it. The non-short-circuit or makes every changed call run and store its
        // value, keeping later slot reads aligned.
        val startHandleChanged = impl.changed(startPx) or impl.changed(handleWidthPx)
        var startHandleOffset = impl.rememberedValue()
        if (startHandleChanged || startHandleOffset == empty) {
            startHandleOffset = RangeOffsetLambda(3, startPx, handleWidthPx)
            impl.updateRememberedValue(startHandleOffset)
        }
        impl.endReplaceGroup()
        // Only the left corners are rounded, so the handle forms the left edge of the selection
        // border.
        val startHandle = modifierCompanion.offset(startHandleOffset as (Density) -> IntOffset).width(
                    handleWidth.dp,
                ).then(fillMaxHeight).clip(
                RoundedCornerShape(topStart = cornerRadius.dp, bottomStart = cornerRadius.dp),
            ).background(
            Color(borderColor.toULong()),
            rectangle,
        )
        // pointerInput restarts its gesture handler when any of these keys changes: the enabled
        // flag, the strip width or the duration.
        val startKeys = arrayOf<Any>(enabled, maxWidth, durationMillis)
        impl.startReplaceGroup(-1741683366)
        // The handler is rebuilt when anything it captures changes. The state holders are compared
        // as objects, so a new state instance counts, but a new value inside the same state does
        // not.
        val startDragChanged = impl.changed(enabled) or impl.changed(maxWidth) or impl.changed(trimRange) or impl.changed(minFraction) or
            impl.changed(dragStartRange) or impl.changed(dragStartX) or impl.changed(durationMillis)
        var startDrag = impl.rememberedValue()
        if (startDragChanged || startDrag == empty) {
            startDrag = StartHandleDrag(enabled, maxWidth, minFraction, durationMillis, trimRange, dragStartRange, dragStartX, null)
            impl.updateRememberedValue(startDrag)
        }
        impl.endReplaceGroup()
        val startHandleInput = startHandle.pointerInput(*startKeys, block = startDrag as suspend androidx.compose.ui.input.pointer.PointerInputScope.() -> Unit)
        // The handle is a Box node emitted by hand with a top-start policy, so its grip child sits
        // at the handle's top-left corner.
        val handlePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
        val startHandleKeyHash = impl.compoundKeyHash
        val startHandleLocals = impl.currentCompositionLocalMap
        val startHandleMaterialized = impl.materialize(startHandleInput)
        val handleFactory = ComposeUiNode.Constructor
        impl.startReusableNode()
        if (impl.inserting) impl.createNode(handleFactory) else impl.useNode()
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        Updater<ComposeUiNode>(impl).set(handlePolicy, setMeasurePolicy)
        val setLocals = ComposeUiNode.SetResolvedCompositionLocals
        Updater<ComposeUiNode>(impl).set(startHandleLocals, setLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        if (impl.inserting || impl.rememberedValue() != startHandleKeyHash) {
            impl.updateRememberedValue(startHandleKeyHash)
            impl.apply(startHandleKeyHash, setCompositeKeyHash)
        }
        val setModifier = ComposeUiNode.SetModifier
        Updater<ComposeUiNode>(impl).set(startHandleMaterialized, setModifier)
        // The grip is a 3 by 18 dp white bar whose corners reuse the 2 dp border width as their
        // radius.
        val gripWidth = 3f
        val gripWidthModifier = modifierCompanion.width(gripWidth.dp)
        val gripHeight = 18f
        val grip = gripWidthModifier.height(gripHeight.dp).clip(
            RoundedCornerShape(borderWidth.dp),
        )
        val gripColor = Color.White
        Box(grip.background(gripColor, rectangle))
        // Ends the start handle node; the grip is its only child.
        impl.endNode()

        // End handle
        impl.startReplaceGroup(-1741682572)
        // The end handle also depends on maxWidth because PopupOffsetLambda clamps it inside the
        // strip. With endPx 280, width 400 and a 24 px handle it sits at 280; with endPx 400 it is
        // held at 376.
        val endHandleChanged = impl.changed(endPx) or impl.changed(maxWidth) or impl.changed(handleWidthPx)
        var endHandleOffset = impl.rememberedValue()
        if (endHandleChanged || endHandleOffset == empty) {
            endHandleOffset = PopupOffsetLambda(endPx, maxWidth, handleWidthPx)
            impl.updateRememberedValue(endHandleOffset)
        }
        impl.endReplaceGroup()
        // Mirrors the start handle, with only the right corners rounded.
        val endHandle = modifierCompanion.offset(endHandleOffset as (Density) -> IntOffset).width(
                    handleWidth.dp,
                ).then(fillMaxHeight).clip(
                RoundedCornerShape(topEnd = cornerRadius.dp, bottomEnd = cornerRadius.dp),
            ).background(
            Color(borderColor.toULong()),
            rectangle,
        )
        val endKeys = arrayOf<Any>(enabled, maxWidth, durationMillis)
        impl.startReplaceGroup(-1741682226)
        // Checks the same inputs as the start handler, split over two expressions; or again makes
        // every changed call run.
        val endDragKeysChanged = impl.changed(enabled) or impl.changed(maxWidth) or impl.changed(trimRange) or impl.changed(minFraction)
        val endDragChanged = impl.changed(dragStartRange) or endDragKeysChanged or impl.changed(dragStartX) or impl.changed(durationMillis)
        var endDrag = impl.rememberedValue()
        if (endDragChanged || endDrag == empty) {
            // EndHandleDrag receives the same arguments as StartHandleDrag, including the shared
            // drag-start states.
            val handler = EndHandleDrag(enabled, maxWidth, minFraction, durationMillis, trimRange, dragStartRange, dragStartX, null)
            impl.updateRememberedValue(handler)
            endDrag = handler
        }
        impl.endReplaceGroup()
        val endHandleInput = endHandle.pointerInput(*endKeys, block = endDrag as suspend androidx.compose.ui.input.pointer.PointerInputScope.() -> Unit)
        val endHandlePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
        val endHandleKeyHash = impl.compoundKeyHash
        val endHandleLocals = impl.currentCompositionLocalMap
        val endHandleMaterialized = impl.materialize(endHandleInput)
        // The end handle node reuses the start handle's factory and setter references.
        impl.startReusableNode()
        if (impl.inserting) impl.createNode(handleFactory) else impl.useNode()
        Updater<ComposeUiNode>(impl).set(endHandlePolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(impl).set(endHandleLocals, setLocals)
        if (impl.inserting || impl.rememberedValue() != endHandleKeyHash) {
            impl.updateRememberedValue(endHandleKeyHash)
            impl.apply(endHandleKeyHash, setCompositeKeyHash)
        }
        Updater<ComposeUiNode>(impl).set(endHandleMaterialized, setModifier)
        // Uses the same 3 by 18 dp white grip as the start handle.
        Box(
            modifierCompanion.width(gripWidth.dp).height(
                        gripHeight.dp,
                    ).clip(
                    RoundedCornerShape(borderWidth.dp),
                ).background(
                gripColor,
                rectangle,
            ),
        )
        // Ends the end handle node, the last child of the outer box.
        impl.endNode()
    }
}
