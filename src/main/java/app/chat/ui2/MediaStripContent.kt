package app.chat.ui2

import androidx.compose.foundation.layout.FillElement
import androidx.compose.runtime.ComposerImpl
import app.chat.ui.ComposeHelpers
import app.chat.widgets.OffsetLambda
import app.chat.widgets.RangeOffsetLambda
import graphics.ClipShapes
import graphics.ColorUtils
import graphics.ImageBitmap
import kotlin.jvm.internal.Lambda
import ranges.FloatRange
import runtime.Composables
import runtime.Composer
import runtime.ComposerConstants
import runtime.MutableState
import runtime.State
import runtime.Updater
import ui.Alignment
import ui.ComposableModifier
import ui.ModifierCompanion
import ui.image.ImageKt
import ui.input.PointerInput
import ui.layout.Arrangement
import ui.layout.BoxFunctions
import ui.layout.BoxWithConstraintsScope
import ui.layout.BoxWithConstraintsScopeImpl
import ui.layout.RowKt
import ui.layout.RowScopeHelpers
import ui.modifiers.CardColors
import ui.node.ComposeNode
import ui.scale.ContentScales
import ui.shapes.AlignmentHorizontal
import ui.unit.Constraints
import ui.unit.Density
import ui.unit.IntOffset
import util.Extensions

/**
 * Trim strip: thumbnails in a row, dimmed areas outside the selected fraction, a border and two
 * draggable handles.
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
    @Suppress("UNCHECKED_CAST")
    override fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope, composer: Composer?, changed: Int) {
        var outerRestart = changed
        // The scope is compared only when the caller has not already reported its state in the low
        // bits.
        if ((changed and 6) == 0) {
            outerRestart = changed or (if ((composer as ComposerImpl).g(boxWithConstraintsScope)) 4 else 2)
        }
        // Skipping is allowed only when these bits show no change to the scope.
        if ((outerRestart and 0x13) == 18) {
            val skipping = composer as ComposerImpl
            if (skipping.E()) {
                skipping.R()
                return
            }
        }
        val maxWidth = Constraints.maxWidth((boxWithConstraintsScope as BoxWithConstraintsScopeImpl).constraints).toFloat()
        val handleWidthPx = density.toPx(handleWidth)
        // Smallest selectable fraction of the strip
        val minFraction = Extensions.coerceIn(1000f / Extensions.coerceAtLeast(durationMillis, 1L), 0.02f, 0.5f)
        val fillMaxSize: FillElement = androidx.compose.foundation.layout.c_2.c
        val stripBackground = ColorUtils.withAlpha(ColorUtils.white, 0.06f)
        val rectangle = ClipShapes.rectangleShape
        val rowModifier = androidx.compose.foundation.a_2.b(fillMaxSize, stripBackground, rectangle)

        // Row of frame thumbnails
        val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.start, Alignment.top, composer, 0)
        val rowKeyHash = Composables.getCurrentCompositeKeyHash(composer, 0)
        val impl = composer as ComposerImpl
        val rowLocals = impl.n()
        val rowMaterialized = ComposableModifier.materialize(composer, rowModifier)
        val rowFactory = ComposeNode.nodeFactory
        impl.b0()
        if (impl.O) impl.m(rowFactory) else impl.k0()
        Updater.set(composer, rowPolicy, ComposeNode.setMeasurePolicy)
        Updater.set(composer, rowLocals, ComposeNode.setLocals)
        val rowSetCompositeKeyHash = ComposeNode.setCompositeKeyHash
        if (impl.O || impl.N() != rowKeyHash) {
            ComposeHelpers.applyCompositeKeyHash(rowKeyHash, impl, rowKeyHash, rowSetCompositeKeyHash)
        }
        Updater.set(composer, rowMaterialized, ComposeNode.setModifier)
        impl.Y(-1741684925)
        val modifierCompanion = ModifierCompanion.INSTANCE
        // Each frame gets equal weight, so thumbnails share the width evenly whatever their count.
        for (frame in frames.value as List<*>) {
            ImageKt.Image_5h_nEew(
                frame as ImageBitmap,
                null,
                RowScopeHelpers.weight(modifierCompanion).then(androidx.compose.foundation.layout.c_2.b),
                null,
                ContentScales.crop,
                0f,
                null,
                0,
                composer,
                24624,
                232,
            )
        }
        impl.r(false)
        impl.r(true)

        // Dimmed areas outside the selected range
        val startPx = (trimRange.value as FloatRange).start * maxWidth
        val endPx = (trimRange.value as FloatRange).end * maxWidth
        val fillMaxHeight: FillElement = androidx.compose.foundation.layout.c_2.b
        val startDim = androidx.compose.foundation.layout.c_2.n(fillMaxHeight, density.toDp(startPx))
        val black = ColorUtils.black
        BoxFunctions.Box(androidx.compose.foundation.a_2.b(startDim, ColorUtils.withAlpha(black, 0.55f), rectangle), composer, 0)
        val alignEnd = Alignment.topEnd
        // Right dim area is pinned to the end and never negative in width, even if end exceeds the
        // strip.
        BoxFunctions.Box(
            androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.c_2.n(
                    androidx.compose.foundation.layout.b_2.a.a(modifierCompanion, alignEnd).then(fillMaxHeight),
                    density.toDp(Extensions.coerceAtLeast(maxWidth - endPx, 0f)),
                ),
                ColorUtils.withAlpha(black, 0.55f),
                rectangle,
            ),
            composer,
            0,
        )

        // Border around the selected range
        impl.Y(-1741684004)
        // The offset lambda is rebuilt only when startPx changes; otherwise the remembered one is
        // reused.
        val startChanged = impl.d(startPx)
        var selectionOffset = impl.N()
        val empty = ComposerConstants.empty
        if (startChanged || selectionOffset == empty) {
            selectionOffset = OffsetLambda(9, startPx)
            impl.h0(selectionOffset)
        }
        impl.r(false)
        // Selection width is floored at 0 so an inverted range collapses instead of producing
        // negative size.
        val selection = androidx.compose.foundation.layout.c_2.n(
            androidx.compose.foundation.layout.a_2.f(modifierCompanion, selectionOffset as (Density) -> IntOffset),
            density.toDp(Extensions.coerceAtLeast(endPx - startPx, 0f)),
        ).then(fillMaxHeight)
        val borderWidth = 2f
        val cornerRadius = 6f
        val selectionShape = AlignmentHorizontal.rounded(cornerRadius)
        BoxFunctions.Box(Extensions.border(selection, borderWidth, borderColor, selectionShape), composer, 0)

        // Start handle
        impl.Y(-1741683683)
        // Start handle offset depends on both position and handle width, so either change rebuilds
        // it.
        val startHandleChanged = impl.d(startPx) or impl.d(handleWidthPx)
        var startHandleOffset = impl.N()
        if (startHandleChanged || startHandleOffset == empty) {
            startHandleOffset = RangeOffsetLambda(3, startPx, handleWidthPx)
            impl.h0(startHandleOffset)
        }
        impl.r(false)
        val startHandle = androidx.compose.foundation.a_2.b(
            CardColors.clip(
                androidx.compose.foundation.layout.c_2.n(
                    androidx.compose.foundation.layout.a_2.f(modifierCompanion, startHandleOffset as (Density) -> IntOffset),
                    handleWidth,
                ).then(fillMaxHeight),
                AlignmentHorizontal.roundedCorners(cornerRadius, 0f, 0f, cornerRadius, 6),
            ),
            borderColor,
            rectangle,
        )
        // Pointer input restarts when these keys change; trimRange and drag state are read through
        // the handler instead.
        val startKeys = arrayOf<Any>(enabled, maxWidth, durationMillis)
        impl.Y(-1741683366)
        // Every captured value is checked so the remembered drag handler never holds stale values.
        val startDragChanged = impl.h(enabled) or impl.d(maxWidth) or impl.g(trimRange) or impl.d(minFraction) or
            impl.g(dragStartRange) or impl.g(dragStartX) or impl.f(durationMillis)
        var startDrag = impl.N()
        if (startDragChanged || startDrag == empty) {
            startDrag = StartHandleDrag(enabled, maxWidth, minFraction, durationMillis, trimRange, dragStartRange, dragStartX, null)
            impl.h0(startDrag)
        }
        impl.r(false)
        val startHandleInput = PointerInput.pointerInput(startHandle, startKeys, startDrag as Function2<Any?, Any?, Any?>)
        val handlePolicy = BoxFunctions.boxMeasurePolicy(Alignment.topStart, false)
        val startHandleKeyHash = Composables.getCurrentCompositeKeyHash(composer, 0)
        val startHandleLocals = impl.n()
        val startHandleMaterialized = ComposableModifier.materialize(composer, startHandleInput)
        val handleFactory = ComposeNode.nodeFactory
        impl.b0()
        if (impl.O) impl.m(handleFactory) else impl.k0()
        val setMeasurePolicy = ComposeNode.setMeasurePolicy
        Updater.set(composer, handlePolicy, setMeasurePolicy)
        val setLocals = ComposeNode.setLocals
        Updater.set(composer, startHandleLocals, setLocals)
        val setCompositeKeyHash = ComposeNode.setCompositeKeyHash
        if (impl.O || impl.N() != startHandleKeyHash) {
            ComposeHelpers.applyCompositeKeyHash(startHandleKeyHash, impl, startHandleKeyHash, setCompositeKeyHash)
        }
        val setModifier = ComposeNode.setModifier
        Updater.set(composer, startHandleMaterialized, setModifier)
        val gripWidth = 3f
        val gripWidthModifier = androidx.compose.foundation.layout.c_2.n(modifierCompanion, gripWidth)
        val gripHeight = 18f
        val grip = CardColors.clip(
            androidx.compose.foundation.layout.c_2.e(gripWidthModifier, gripHeight),
            AlignmentHorizontal.rounded(borderWidth),
        )
        val gripColor = ColorUtils.white
        BoxFunctions.Box(androidx.compose.foundation.a_2.b(grip, gripColor, rectangle), composer, 0)
        impl.r(true)

        // End handle
        impl.Y(-1741682572)
        // End handle goes through PopupOffsetLambda, which keeps it within the strip width.
        val endHandleChanged = impl.d(endPx) or impl.d(maxWidth) or impl.d(handleWidthPx)
        var endHandleOffset = impl.N()
        if (endHandleChanged || endHandleOffset == empty) {
            endHandleOffset = PopupOffsetLambda(endPx, maxWidth, handleWidthPx)
            impl.h0(endHandleOffset)
        }
        impl.r(false)
        val endHandle = androidx.compose.foundation.a_2.b(
            CardColors.clip(
                androidx.compose.foundation.layout.c_2.n(
                    androidx.compose.foundation.layout.a_2.f(modifierCompanion, endHandleOffset as (Density) -> IntOffset),
                    handleWidth,
                ).then(fillMaxHeight),
                AlignmentHorizontal.roundedCorners(0f, cornerRadius, cornerRadius, 0f, 9),
            ),
            borderColor,
            rectangle,
        )
        // Same restart keys as the start handle, so both handlers reset together.
        val endKeys = arrayOf<Any>(enabled, maxWidth, durationMillis)
        impl.Y(-1741682226)
        // Checks are split over two expressions, but they cover the same inputs as the start
        // handler.
        val endDragKeysChanged = impl.h(enabled) or impl.d(maxWidth) or impl.g(trimRange) or impl.d(minFraction)
        val endDragChanged = impl.g(dragStartRange) or endDragKeysChanged or impl.g(dragStartX) or impl.f(durationMillis)
        var endDrag = impl.N()
        if (endDragChanged || endDrag == empty) {
            val handler = EndHandleDrag(enabled, maxWidth, minFraction, durationMillis, trimRange, dragStartRange, dragStartX, null)
            impl.h0(handler)
            endDrag = handler
        }
        impl.r(false)
        val endHandleInput = PointerInput.pointerInput(endHandle, endKeys, endDrag as Function2<Any?, Any?, Any?>)
        val endHandlePolicy = BoxFunctions.boxMeasurePolicy(Alignment.topStart, false)
        val endHandleKeyHash = Composables.getCurrentCompositeKeyHash(composer, 0)
        val endHandleLocals = impl.n()
        val endHandleMaterialized = ComposableModifier.materialize(composer, endHandleInput)
        impl.b0()
        // The node factory from the start handle is reused, since both handles are the same node
        // kind.
        if (impl.O) impl.m(handleFactory) else impl.k0()
        Updater.set(composer, endHandlePolicy, setMeasurePolicy)
        Updater.set(composer, endHandleLocals, setLocals)
        if (impl.O || impl.N() != endHandleKeyHash) {
            ComposeHelpers.applyCompositeKeyHash(endHandleKeyHash, impl, endHandleKeyHash, setCompositeKeyHash)
        }
        Updater.set(composer, endHandleMaterialized, setModifier)
        BoxFunctions.Box(
            androidx.compose.foundation.a_2.b(
                CardColors.clip(
                    androidx.compose.foundation.layout.c_2.e(
                        androidx.compose.foundation.layout.c_2.n(modifierCompanion, gripWidth),
                        gripHeight,
                    ),
                    AlignmentHorizontal.rounded(borderWidth),
                ),
                gripColor,
                rectangle,
            ),
            composer,
            0,
        )
        // Closes the end handle node; the grip is its only child.
        impl.r(true)
    }
}
