/*
 * Builds the crop overlay inside a BoxWithConstraints. cropRect holds fractions of the box, and
 * these are scaled to dp offsets and sizes. Four boxes dim the area around the crop frame. A
 * bordered frame node carries a drag gesture and hosts CropGridOverlay. It is followed by four
 * corner handles and four side handles. Each handle's drag callback is kept in the composer's
 * remembered slots. A callback is rebuilt only when offsetState, scaleState or the pixel size of
 * the canvas used by that handle changes. The Composer calls must stay in this fixed order so that
 * slots match between recompositions.
 */
package app.chat.ui2

import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materialize
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

import outlines.ComposeOutlines

/**
 * Финальный слой оверлея: dim-маска + кадр кропа + сетка + уголки + ручки сторон.
 */
class CropOverlayLayout(
    private val density: Density,
    private val cropRect: Rect,
    private val offsetState: State<*>,
    private val scaleState: State<*>
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    override fun invoke(boxScope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // Пропуск рекомпозиции, если скоуп не изменился.
        val dirty = if ((changed and 6) == 0) changed or (if ((composer as Composer).changed(boxScope)) 4 else 2) else changed
        if ((dirty and 0x13) == 18) {
            val skipComposer = composer as Composer
            if (skipComposer.skipping) {
                skipComposer.skipToGroupEnd()
                return
            }
        }
        val constraintsScope = boxScope
        // maxWidth and maxHeight are Dp. Their raw floats are used directly as dp for every offset
        // and size below.
        val maxW = constraintsScope.maxWidth.value
        val maxH = constraintsScope.maxHeight.value
        // The pixel sizes are not used for layout. They are only passed to drag callbacks and used
        // as change keys for the remembered callbacks.
        val canvasWidth = with(density) { Dp(maxW).toPx() }
        val canvasHeight = with(density) { Dp(maxH).toPx() }
        // The fractions scale to dp. Example: maxW 360, left 0.1 and width 0.8 give cropLeft 36
        // and cropWidth 288. The right dim box then starts at 324 and is 36 wide.
        val cropLeft = maxW * cropRect.left
        val cropTop = maxH * cropRect.top
        val cropWidth = cropRect.width * maxW
        val cropHeight = cropRect.height * maxH
        val dimColor = Color.Black.copy(alpha = 0.55f)
        // The empty Modifier is the shared start of most chains below.
        val modifier = Modifier

        // Затемнение над кадром.
        val topDim = modifier.fillMaxWidth(1.0f).height(Dp(cropTop))
        val shape = RectangleShape
        Box(topDim.background(dimColor, shape), composer, 0)

        // Затемнение под кадром (высота не меньше нуля).
        val cropBottom = cropTop + cropHeight
        val bottomDim = Modifier.offset(Dp(0.0f), Dp(cropBottom)).fillMaxWidth(1.0f)
        // The result goes negative when the frame extends past the bottom of the box. Example:
        // maxH 640, top 0.9 and height 0.2 give 576 + 128, which is 64 dp past the bottom, so the
        // height is clamped to 0.
        val bottomHeight = Dp(maxH - cropTop - cropHeight)
        val zero = 0f
        val minBottomHeight = Dp(zero)
        Box(bottomDim.height(Dp((if (bottomHeight.compareTo(minBottomHeight) < 0) minBottomHeight else bottomHeight).value)).background(dimColor, shape), composer, 0)

        // Затемнение слева от кадра.
        Box(Modifier.offset(Dp(0.0f), Dp(cropTop)).width(Dp(cropLeft)).height(Dp(cropHeight)).background(dimColor, shape), composer, 0)

        // Затемнение справа от кадра (ширина не меньше нуля).
        val cropRight = cropLeft + cropWidth
        val rightDim = modifier.offset(Dp(cropRight), Dp(cropTop))
        // Width is computed the same way as the bottom height and clamped the same way. The left
        // dim box takes its width straight from cropLeft.
        val rightWidth = Dp(maxW - cropLeft - cropWidth)
        val minRightWidth = Dp(zero)
        Box(rightDim.width(Dp((if (rightWidth.compareTo(minRightWidth) < 0) minRightWidth else rightWidth).value)).height(Dp(cropHeight)).background(dimColor, shape), composer, 0)

        // Рамка кадра с сеткой и жестом перетаскивания.
        val frame = modifier.offset(Dp(cropLeft), Dp(cropTop)).size(Dp(cropWidth), Dp(cropHeight))
        val two = 2f
        // A 2 dp white border is drawn on the frame's own bounds, so it sits inside the frame.
        val borderedFrame = frame.border(Dp(two), Color.White, shape)
        // The pointerInput key is the constant Unit, so this key alone never changes between
        // recompositions.
        val gestureKey = Unit
        val impl = composer as Composer
        impl.startReplaceGroup(1194924499)
        // Kotlin's Boolean `or` does not short-circuit, so every changed() call runs each time.
        // Each call uses its own slot, and skipping one would misalign the slots that follow.
        val frameInputsChanged = impl.changed(offsetState) or impl.changed(canvasWidth) or impl.changed(canvasHeight)
        val frameChanged = frameInputsChanged or impl.changed(scaleState)
        var frameGesture = impl.rememberedValue()
        val empty = Composer.Empty
        // A new gesture object is created when any input changed or when the slot is still
        // Composer.Empty on first composition. Otherwise the stored instance is reused.
        if (frameChanged || frameGesture === empty) {
            val created = CropAreaDragGesture(canvasWidth, canvasHeight, offsetState, scaleState, null)
            impl.updateRememberedValue(created)
            frameGesture = created
        }
        val dragGesture = frameGesture as Function2<*, *, *>
        impl.endReplaceGroup()
        val frameModifier = borderedFrame.pointerInput(gestureKey, dragGesture)
        // The frame is emitted as a layout node by hand: a TopStart box policy, a new node when
        // inserting, otherwise the existing node is reused. The measure policy, composition
        // locals, key hash and modifier are then set on that node.
        val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
        val currentCompositeKeyHash = currentCompositeKeyHash
        val localMap = impl.currentCompositionLocalMap
        val materializedModifier = impl.materialize(frameModifier)
        val nodeFactory = ComposeUiNode.Constructor
        impl.startReusableNode()
        // A node is created only during insertion. On recomposition, useNode reuses the node
        // already at this position.
        if (impl.inserting) {
            impl.createNode(nodeFactory)
        } else {
            impl.useNode()
        }
        Updater<ComposeUiNode>(impl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(impl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        if (impl.inserting || impl.rememberedValue() != currentCompositeKeyHash) {
            androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(impl).set(currentCompositeKeyHash, setCompositeKeyHash)
        }
        Updater<ComposeUiNode>(impl).set(materializedModifier, ComposeUiNode.SetModifier)
        // CropGridOverlay is composed between node start and endNode. This makes it a child of the
        // frame node, laid out within the frame's bounds.
        CropGridOverlay(impl, 0)
        impl.endNode()

        // Уголки кадра.
        val handleSize = 28f
        val halfHandle = handleSize / two
        val handleLeft = cropLeft - halfHandle
        val handleTop = cropTop - halfHandle
        val topLeftModifier = modifier.offset(Dp(handleLeft), Dp(handleTop)).size(Dp(handleSize))
        val topLeftCorner = CropCorner.TopLeft
        impl.startReplaceGroup(1194925538)
        val topLeftChanged = impl.changed(offsetState) or impl.changed(canvasWidth) or impl.changed(canvasHeight) or impl.changed(scaleState)
        var topLeftDrag = impl.rememberedValue()
        if (topLeftChanged || topLeftDrag === empty) {
            // The corner callbacks get 1 to 4 in the order top-left, top-right, bottom-left,
            // bottom-right. This matches the CropCorner value passed to each CropCornerHandle.
            topLeftDrag = CornerDragCallback(canvasWidth, canvasHeight, offsetState, scaleState, 1)
            impl.updateRememberedValue(topLeftDrag)
        }
        val topLeftCallback = topLeftDrag as Function2<*, *, *>
        impl.endReplaceGroup()
        CropCornerHandle(topLeftModifier, topLeftCorner, topLeftCallback, impl, 48)

        val handleRight = cropRight - halfHandle
        val topRightModifier = modifier.offset(Dp(handleRight), Dp(handleTop)).size(Dp(handleSize))
        val topRightCorner = CropCorner.TopRight
        impl.startReplaceGroup(1194926155)
        val topRightChanged = impl.changed(offsetState) or impl.changed(canvasWidth) or impl.changed(canvasHeight) or impl.changed(scaleState)
        var topRightDrag = impl.rememberedValue()
        if (topRightChanged || topRightDrag === empty) {
            val created = CornerDragCallback(canvasWidth, canvasHeight, offsetState, scaleState, 2)
            impl.updateRememberedValue(created)
            topRightDrag = created
        }
        val topRightCallback = topRightDrag as Function2<*, *, *>
        impl.endReplaceGroup()
        CropCornerHandle(topRightModifier, topRightCorner, topRightCallback, impl, 48)

        val handleBottom = cropBottom - halfHandle
        val bottomLeftModifier = modifier.offset(Dp(handleLeft), Dp(handleBottom)).size(Dp(handleSize))
        val bottomLeftCorner = CropCorner.BottomLeft
        impl.startReplaceGroup(1194926775)
        val bottomLeftChanged = impl.changed(offsetState) or impl.changed(canvasWidth) or impl.changed(canvasHeight) or impl.changed(scaleState)
        var bottomLeftDrag = impl.rememberedValue()
        if (bottomLeftChanged || bottomLeftDrag === empty) {
            bottomLeftDrag = CornerDragCallback(canvasWidth, canvasHeight, offsetState, scaleState, 3)
            impl.updateRememberedValue(bottomLeftDrag)
        }
        val bottomLeftCallback = bottomLeftDrag as Function2<*, *, *>
        impl.endReplaceGroup()
        CropCornerHandle(bottomLeftModifier, bottomLeftCorner, bottomLeftCallback, impl, 48)

        val bottomRightModifier = modifier.offset(Dp(handleRight), Dp(handleBottom)).size(Dp(handleSize))
        val bottomRightCorner = CropCorner.BottomRight
        impl.startReplaceGroup(1194927405)
        val bottomRightChanged = impl.changed(offsetState) or impl.changed(canvasWidth) or impl.changed(canvasHeight) or impl.changed(scaleState)
        var bottomRightDrag = impl.rememberedValue()
        if (bottomRightChanged || bottomRightDrag === empty) {
            val created = CornerDragCallback(canvasWidth, canvasHeight, offsetState, scaleState, 4)
            impl.updateRememberedValue(created)
            bottomRightDrag = created
        }
        val bottomRightCallback = bottomRightDrag as Function2<*, *, *>
        impl.endReplaceGroup()
        CropCornerHandle(bottomRightModifier, bottomRightCorner, bottomRightCallback, impl, 48)

        // Ручки верхней и нижней сторон (по центру по горизонтали).
        val edgeCenterX = cropWidth / two + cropLeft - halfHandle
        val topEdgeModifier = modifier.offset(Dp(edgeCenterX), Dp(handleTop)).size(Dp(handleSize))
        impl.startReplaceGroup(1194928044)
        // The top and bottom handles depend on canvasHeight only, and their callbacks get the
        // height. The left and right handles further down use canvasWidth instead.
        val topEdgeChanged = impl.changed(offsetState) or impl.changed(canvasHeight) or impl.changed(scaleState)
        var topEdgeDrag = impl.rememberedValue()
        if (topEdgeChanged || topEdgeDrag === empty) {
            // The side callbacks are numbered 1 for top, 2 for bottom, 3 for left and 0 for right.
            topEdgeDrag = EdgeDragCallback(canvasHeight, offsetState, scaleState, 1)
            impl.updateRememberedValue(topEdgeDrag)
        }
        val topEdgeCallback = topEdgeDrag as Function2<*, *, *>
        impl.endReplaceGroup()
        CropEdgeHandle(topEdgeModifier, topEdgeCallback, impl, 0)

        val bottomEdgeModifier = modifier.offset(Dp(edgeCenterX), Dp(handleBottom)).size(Dp(handleSize))
        impl.startReplaceGroup(1194928511)
        val bottomEdgeChanged = impl.changed(offsetState) or impl.changed(canvasHeight) or impl.changed(scaleState)
        var bottomEdgeDrag = impl.rememberedValue()
        if (bottomEdgeChanged || bottomEdgeDrag === empty) {
            bottomEdgeDrag = EdgeDragCallback(canvasHeight, offsetState, scaleState, 2)
            impl.updateRememberedValue(bottomEdgeDrag)
        }
        val bottomEdgeCallback = bottomEdgeDrag as Function2<*, *, *>
        impl.endReplaceGroup()
        CropEdgeHandle(bottomEdgeModifier, bottomEdgeCallback, impl, 0)

        // Ручки левой и правой сторон (по центру по вертикали).
        val edgeCenterY = cropHeight / two + cropTop - halfHandle
        val leftEdgeModifier = modifier.offset(Dp(handleLeft), Dp(edgeCenterY)).size(Dp(handleSize))
        impl.startReplaceGroup(1194928965)
        val leftEdgeChanged = impl.changed(offsetState) or impl.changed(canvasWidth) or impl.changed(scaleState)
        var leftEdgeDrag = impl.rememberedValue()
        if (leftEdgeChanged || leftEdgeDrag === empty) {
            leftEdgeDrag = EdgeDragCallback(canvasWidth, offsetState, scaleState, 3)
            impl.updateRememberedValue(leftEdgeDrag)
        }
        val leftEdgeCallback = leftEdgeDrag as Function2<*, *, *>
        impl.endReplaceGroup()
        CropEdgeHandle(leftEdgeModifier, leftEdgeCallback, impl, 0)

        val rightEdgeModifier = modifier.offset(Dp(handleRight), Dp(edgeCenterY)).size(Dp(handleSize))
        impl.startReplaceGroup(1194929430)
        val rightEdgeChanged = impl.changed(offsetState) or impl.changed(canvasWidth) or impl.changed(scaleState)
        var rightEdgeDrag = impl.rememberedValue()
        if (rightEdgeChanged || rightEdgeDrag === empty) {
            // The right side handle is created with 0, not 4.
            rightEdgeDrag = EdgeDragCallback(canvasWidth, offsetState, scaleState, 0)
            impl.updateRememberedValue(rightEdgeDrag)
        }
        val rightEdgeCallback = rightEdgeDrag as Function2<*, *, *>
        impl.endReplaceGroup()
        CropEdgeHandle(rightEdgeModifier, rightEdgeCallback, impl, 0)
    }
}
