package app.chat.ui2

import androidx.compose.runtime.ComposerImpl
import outlines.ComposeOutlines

/**
 * Финальный слой оверлея: dim-маска + кадр кропа + сетка + уголки + ручки сторон.
 */
class CropOverlayLayout(
    private val density: P1.b_2,
    private val cropRect: b1.d_2,
    private val offsetState: J0.n1_2,
    private val scaleState: J0.n1_2
) : Function3<p0.v_2, J0.p_2, Int, Unit> {

    /**
     * Bit value 4 in the low pair marks boxScope as changed and 2 as unchanged; this is checked
     * only when the caller left those bits at zero, meaning it did not know.
     */
    override fun invoke(boxScope: p0.v_2, composer: J0.p_2, changed: Int) {
        // Пропуск рекомпозиции, если скоуп не изменился.
        val dirty = if ((changed and 6) == 0) changed or (if ((composer as ComposerImpl).g(boxScope)) 4 else 2) else changed
        // A result of 18 means the scope is unchanged and no forced recomposition is pending, so
        // the whole overlay can be skipped if the composer also allows it.
        if ((dirty and 0x13) == 18) {
            val skipComposer = composer as ComposerImpl
            // The group is skipped only when the composer reports it may skip; otherwise
            // everything is emitted again.
            if (skipComposer.E()) {
                skipComposer.R()
                return
            }
        }
        val constraintsScope = boxScope as p0.w_2
        val maxW = constraintsScope.b()
        val maxH = constraintsScope.a()
        // Raw constraint values go into the drag callbacks as canvas sizes, while the layout below
        // works with the raw max width and height.
        val canvasWidth = density.C(maxW)
        val canvasHeight = density.C(maxH)
        // cropRect holds fractions of the box, so 0.25 on a 400-wide box puts the left edge at
        // 100.
        val cropLeft = maxW * cropRect.a
        val cropTop = maxH * cropRect.b
        val cropWidth = cropRect.f() * maxW
        val cropHeight = cropRect.c() * maxH
        val dimColor = c1.w_2.c(c1.w_2.b, 0.55f)
        val modifier = V0.n_2.O

        // Затемнение над кадром.
        val topDim = androidx.compose.foundation.layout.c_2.e(
            androidx.compose.foundation.layout.c_2.c(modifier, 1.0f),
            cropTop
        )
        val shape = c1.W_2.a
        p0.p_2.Box(androidx.compose.foundation.a_2.b(topDim, dimColor, shape), composer, 0)

        // Затемнение под кадром (высота не меньше нуля).
        val cropBottom = cropTop + cropHeight
        val bottomDim = androidx.compose.foundation.layout.c_2.c(
            androidx.compose.foundation.layout.a_2.h(1, 0.0f, cropBottom),
            1.0f
        )
        // If the crop frame reaches past the bottom, the remainder is negative; it is clamped to
        // zero below so no negative height is passed.
        val bottomHeight = P1.e_2(maxH - cropTop - cropHeight)
        val zero = 0f
        val minBottomHeight = P1.e_2(zero)
        p0.p_2.Box(
            androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.c_2.e(
                    bottomDim,
                    (if (bottomHeight.compareTo(minBottomHeight) < 0) minBottomHeight else bottomHeight).O
                ),
                dimColor,
                shape
            ),
            composer,
            0
        )

        // Затемнение слева от кадра.
        p0.p_2.Box(
            androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.c_2.e(
                    androidx.compose.foundation.layout.c_2.n(
                        androidx.compose.foundation.layout.a_2.h(1, 0.0f, cropTop),
                        cropLeft
                    ),
                    cropHeight
                ),
                dimColor,
                shape
            ),
            composer,
            0
        )

        // Затемнение справа от кадра (ширина не меньше нуля).
        val cropRight = cropLeft + cropWidth
        // The right strip starts at the right crop edge and spans the crop height only, so the
        // corners stay covered by the top and bottom strips.
        val rightDim = androidx.compose.foundation.layout.a_2.g(modifier, cropRight, cropTop)
        // This is clamped at zero just like the bottom height, for frames that extend past the
        // right edge.
        val rightWidth = P1.e_2(maxW - cropLeft - cropWidth)
        val minRightWidth = P1.e_2(zero)
        p0.p_2.Box(
            androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.c_2.e(
                    androidx.compose.foundation.layout.c_2.n(
                        rightDim,
                        (if (rightWidth.compareTo(minRightWidth) < 0) minRightWidth else rightWidth).O
                    ),
                    cropHeight
                ),
                dimColor,
                shape
            ),
            composer,
            0
        )

        // Рамка кадра с сеткой и жестом перетаскивания.
        val frame = androidx.compose.foundation.layout.c_2.l(
            androidx.compose.foundation.layout.a_2.g(modifier, cropLeft, cropTop),
            cropWidth,
            cropHeight
        )
        val two = 2f
        val borderedFrame = D7.C_2.g(frame, two, c1.w_2.c, shape)
        val gestureKey = Unit
        val impl = composer as ComposerImpl
        // Each drag callback is kept in its own keyed group, so the remembered slots of different
        // handles never mix.
        impl.Y(1194924499)
        // The gesture is rebuilt whenever the offset state, the canvas size or the scale state
        // changes; otherwise the stored instance is reused, so pointer input is not restarted on
        // every frame.
        val frameInputsChanged = impl.g(offsetState) or impl.d(canvasWidth) or impl.d(canvasHeight)
        val frameChanged = frameInputsChanged or impl.g(scaleState)
        var frameGesture = impl.N()
        val empty = J0.o_2.a
        // The empty marker means this slot has never been filled, which is the case on the first
        // composition.
        if (frameChanged || frameGesture === empty) {
            val created = CropAreaDragGesture(canvasWidth, canvasHeight, offsetState, scaleState, null)
            impl.h0(created)
            frameGesture = created
        }
        val dragGesture = frameGesture as Function2<*, *, *>
        impl.r(false)
        // The key is a fixed Unit, so the gesture coroutine restarts only when the dragGesture
        // instance itself changes.
        val frameModifier = o1.w_2.a(borderedFrame, gestureKey, dragGesture)
        val measurePolicy = p0.p_2.d(V0.b_2.O, false)
        val currentCompositeKeyHash = J0.l_2.getCurrentCompositeKeyHash(impl, 0)
        val localMap = impl.n()
        val materializedModifier = V0.a_2.d(impl, frameModifier)
        val nodeFactory = u1.j.b
        impl.b0()
        // Inserting creates a new layout node; on recomposition the existing node is reused and
        // only its properties are updated.
        if (impl.O) {
            impl.m(nodeFactory)
        } else {
            impl.k0()
        }
        J0.e_2.D(impl, measurePolicy, u1.j.f)
        J0.e_2.D(impl, localMap, u1.j.e)
        val setCompositeKeyHash = u1.j.g
        // The key hash is written on insert, or when the stored value differs from the current
        // one.
        if (impl.O || impl.N() != currentCompositeKeyHash) {
            ComposeOutlines.setCompositeKeyHash(currentCompositeKeyHash, impl, currentCompositeKeyHash, setCompositeKeyHash)
        }
        J0.e_2.D(impl, materializedModifier, u1.j.d)
        // The grid is emitted inside the frame box, so it follows the frame's size and position.
        CropGridOverlay(impl, 0)
        impl.r(true)

        // Уголки кадра.
        val handleSize = 28f
        // Handles are centred on the frame corners: with a 28 handle and a frame left edge at 100,
        // the handle starts at 86.
        val halfHandle = handleSize / two
        val handleLeft = cropLeft - halfHandle
        val handleTop = cropTop - halfHandle
        val topLeftModifier = androidx.compose.foundation.layout.c_2.k(
            androidx.compose.foundation.layout.a_2.g(modifier, handleLeft, handleTop),
            handleSize
        )
        val topLeftCorner = CropCorner.TopLeft
        impl.Y(1194925538)
        val topLeftChanged = impl.g(offsetState) or impl.d(canvasWidth) or impl.d(canvasHeight) or impl.g(scaleState)
        var topLeftDrag = impl.N()
        if (topLeftChanged || topLeftDrag === empty) {
            // The final argument tells the shared callback which corner this is: 1 top-left, 2
            // top-right, 3 bottom-left, 4 bottom-right.
            topLeftDrag = CornerDragCallback(canvasWidth, canvasHeight, offsetState, scaleState, 1)
            impl.h0(topLeftDrag)
        }
        val topLeftCallback = topLeftDrag as Function2<*, *, *>
        impl.r(false)
        CropCornerHandle(topLeftModifier, topLeftCorner, topLeftCallback, impl, 48)

        val handleRight = cropRight - halfHandle
        val topRightModifier = androidx.compose.foundation.layout.c_2.k(
            androidx.compose.foundation.layout.a_2.g(modifier, handleRight, handleTop),
            handleSize
        )
        val topRightCorner = CropCorner.TopRight
        impl.Y(1194926155)
        val topRightChanged = impl.g(offsetState) or impl.d(canvasWidth) or impl.d(canvasHeight) or impl.g(scaleState)
        var topRightDrag = impl.N()
        if (topRightChanged || topRightDrag === empty) {
            val created = CornerDragCallback(canvasWidth, canvasHeight, offsetState, scaleState, 2)
            impl.h0(created)
            topRightDrag = created
        }
        val topRightCallback = topRightDrag as Function2<*, *, *>
        impl.r(false)
        CropCornerHandle(topRightModifier, topRightCorner, topRightCallback, impl, 48)

        val handleBottom = cropBottom - halfHandle
        val bottomLeftModifier = androidx.compose.foundation.layout.c_2.k(
            androidx.compose.foundation.layout.a_2.g(modifier, handleLeft, handleBottom),
            handleSize
        )
        val bottomLeftCorner = CropCorner.BottomLeft
        impl.Y(1194926775)
        val bottomLeftChanged = impl.g(offsetState) or impl.d(canvasWidth) or impl.d(canvasHeight) or impl.g(scaleState)
        var bottomLeftDrag = impl.N()
        if (bottomLeftChanged || bottomLeftDrag === empty) {
            bottomLeftDrag = CornerDragCallback(canvasWidth, canvasHeight, offsetState, scaleState, 3)
            impl.h0(bottomLeftDrag)
        }
        val bottomLeftCallback = bottomLeftDrag as Function2<*, *, *>
        impl.r(false)
        CropCornerHandle(bottomLeftModifier, bottomLeftCorner, bottomLeftCallback, impl, 48)

        val bottomRightModifier = androidx.compose.foundation.layout.c_2.k(
            androidx.compose.foundation.layout.a_2.g(modifier, handleRight, handleBottom),
            handleSize
        )
        val bottomRightCorner = CropCorner.BottomRight
        impl.Y(1194927405)
        val bottomRightChanged = impl.g(offsetState) or impl.d(canvasWidth) or impl.d(canvasHeight) or impl.g(scaleState)
        var bottomRightDrag = impl.N()
        if (bottomRightChanged || bottomRightDrag === empty) {
            val created = CornerDragCallback(canvasWidth, canvasHeight, offsetState, scaleState, 4)
            impl.h0(created)
            bottomRightDrag = created
        }
        val bottomRightCallback = bottomRightDrag as Function2<*, *, *>
        impl.r(false)
        CropCornerHandle(bottomRightModifier, bottomRightCorner, bottomRightCallback, impl, 48)

        // Ручки верхней и нижней сторон (по центру по горизонтали).
        val edgeCenterX = cropWidth / two + cropLeft - halfHandle
        val topEdgeModifier = androidx.compose.foundation.layout.c_2.k(
            androidx.compose.foundation.layout.a_2.g(modifier, edgeCenterX, handleTop),
            handleSize
        )
        impl.Y(1194928044)
        // The top and bottom handles depend only on the canvas height, so they are not rebuilt
        // when only the width changes.
        val topEdgeChanged = impl.g(offsetState) or impl.d(canvasHeight) or impl.g(scaleState)
        var topEdgeDrag = impl.N()
        if (topEdgeChanged || topEdgeDrag === empty) {
            topEdgeDrag = EdgeDragCallback(canvasHeight, offsetState, scaleState, 1)
            impl.h0(topEdgeDrag)
        }
        val topEdgeCallback = topEdgeDrag as Function2<*, *, *>
        impl.r(false)
        CropEdgeHandle(topEdgeModifier, topEdgeCallback, impl, 0)

        val bottomEdgeModifier = androidx.compose.foundation.layout.c_2.k(
            androidx.compose.foundation.layout.a_2.g(modifier, edgeCenterX, handleBottom),
            handleSize
        )
        impl.Y(1194928511)
        val bottomEdgeChanged = impl.g(offsetState) or impl.d(canvasHeight) or impl.g(scaleState)
        var bottomEdgeDrag = impl.N()
        if (bottomEdgeChanged || bottomEdgeDrag === empty) {
            bottomEdgeDrag = EdgeDragCallback(canvasHeight, offsetState, scaleState, 2)
            impl.h0(bottomEdgeDrag)
        }
        val bottomEdgeCallback = bottomEdgeDrag as Function2<*, *, *>
        impl.r(false)
        CropEdgeHandle(bottomEdgeModifier, bottomEdgeCallback, impl, 0)

        // Ручки левой и правой сторон (по центру по вертикали).
        val edgeCenterY = cropHeight / two + cropTop - halfHandle
        val leftEdgeModifier = androidx.compose.foundation.layout.c_2.k(
            androidx.compose.foundation.layout.a_2.g(modifier, handleLeft, edgeCenterY),
            handleSize
        )
        impl.Y(1194928965)
        // The left and right handles depend only on the canvas width, so the height is not part of
        // their keys.
        val leftEdgeChanged = impl.g(offsetState) or impl.d(canvasWidth) or impl.g(scaleState)
        var leftEdgeDrag = impl.N()
        if (leftEdgeChanged || leftEdgeDrag === empty) {
            leftEdgeDrag = EdgeDragCallback(canvasWidth, offsetState, scaleState, 3)
            impl.h0(leftEdgeDrag)
        }
        val leftEdgeCallback = leftEdgeDrag as Function2<*, *, *>
        impl.r(false)
        CropEdgeHandle(leftEdgeModifier, leftEdgeCallback, impl, 0)

        val rightEdgeModifier = androidx.compose.foundation.layout.c_2.k(
            androidx.compose.foundation.layout.a_2.g(modifier, handleRight, edgeCenterY),
            handleSize
        )
        impl.Y(1194929430)
        val rightEdgeChanged = impl.g(offsetState) or impl.d(canvasWidth) or impl.g(scaleState)
        var rightEdgeDrag = impl.N()
        if (rightEdgeChanged || rightEdgeDrag === empty) {
            // The right side is passed as 0 here, not 4; the callback receives whatever value
            // appears here.
            rightEdgeDrag = EdgeDragCallback(canvasWidth, offsetState, scaleState, 0)
            impl.h0(rightEdgeDrag)
        }
        val rightEdgeCallback = rightEdgeDrag as Function2<*, *, *>
        impl.r(false)
        CropEdgeHandle(rightEdgeModifier, rightEdgeCallback, impl, 0)
    }
}
