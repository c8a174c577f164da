/*
 * Draws an adjustable crop frame over an image and provides the geometry helpers that keep the
 * crop and the image consistent. The caller holds the crop rect in normalized 0–1 coordinates.
 * FreeFormCropFrame converts it to pixels to place a rule-of-thirds grid and eight drag handles.
 * Each handle drag is turned back into normalized deltas, passed through clamped, and reported
 * through onRectChange, so the frame moves only when the caller feeds the new rect back in.
 * clampCropOffset, coverScale and centeredCropRect compute pan limits, minimum zoom and an initial
 * centered rect against the same normalized rect.
 */
package app.chat.ui2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment.Companion.Center
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

@Composable
private fun CropCornerHandle(
    modifier: Modifier,
    corner: CropCorner,
    onDrag: (PointerInputChange, Offset) -> Unit,
) {
    // The gesture block restarts only when corner changes. The updated state lets a drag in
    // progress still call the newest onDrag without restarting.
    val currentOnDrag = rememberUpdatedState(onDrag)
    Box(
        modifier = modifier.pointerInput(corner) {
            // Consuming each change stops detectors that check consumption, such as a parent pan
            // or zoom gesture, from also acting on this drag.
            detectDragGestures { change, dragAmount ->
                change.consume()
                currentOnDrag.value(change, dragAmount)
            }
        },
    ) {
        Canvas(modifier = Modifier.matchParentSize()) {
            // Draws an L-shaped bracket pointing into the crop frame.
            val strokeWidth = 3.dp.toPx()
            // Each arm is half the handle's smaller side, so with the 36dp handle used below it
            // runs from the center to the handle's edge.
            val armLength = size.minDimension / 2f
            val isLeft = corner == CropCorner.TopLeft || corner == CropCorner.BottomLeft
            val isTop = corner == CropCorner.TopLeft || corner == CropCorner.TopRight
            // Arms point into the frame: a left corner's horizontal arm goes right and a top
            // corner's vertical arm goes down, so TopLeft draws toward +x and +y.
            val horizontalEnd = if (isLeft) center.x + armLength else center.x - armLength
            val verticalEnd = if (isTop) center.y + armLength else center.y - armLength
            drawLine(Color.White, center, Offset(horizontalEnd, center.y), strokeWidth)
            drawLine(Color.White, center, Offset(center.x, verticalEnd), strokeWidth)
        }
    }
}

@Composable
private fun CropEdgeHandle(
    modifier: Modifier,
    onDrag: (PointerInputChange, Offset) -> Unit,
) {
    // Keyed on Unit, the gesture block never restarts, and this state still supplies the newest
    // callback.
    val currentOnDrag = rememberUpdatedState(onDrag)
    Box(
        modifier = modifier.pointerInput(Unit) {
            detectDragGestures { change, dragAmount ->
                change.consume()
                currentOnDrag.value(change, dragAmount)
            }
        },
        contentAlignment = Center,
    ) {
        Box(
            modifier = Modifier
                .size(10.dp)
                .clip(CircleShape)
                .background(Color.White),
        )
    }
}

@Composable
fun CropGridOverlay() {
    Canvas(modifier = Modifier.fillMaxSize()) {
        val strokeWidth = 1.dp.toPx()
        val color = androidx.compose.ui.graphics.Color(0xFFFFFFFF).copy(alpha = 0.45f)
        // Lines sit at one and two thirds of each side. A 300px-wide frame gets vertical lines at
        // x = 100 and x = 200.
        val patternStep = size.width / 3f
        for (i in 1..2) {
            drawLine(color, Offset(patternStep * i, 0f), Offset(patternStep * i, size.height), strokeWidth)
        }
        val verticalStep = size.height / 3f
        for (i in 1..2) {
            drawLine(color, Offset(0f, verticalStep * i), Offset(size.width, verticalStep * i), strokeWidth)
        }
    }
}

@Composable
fun FreeFormCropFrame(
    rect: Rect,
    onRectChange: (Rect) -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // update reads the rect and callback through these states, so every drag step builds on the
    // latest rect the caller passed in.
    val corner = rememberUpdatedState(rect)
    val edge = rememberUpdatedState(onRectChange)
    BoxWithConstraints(modifier = modifier) {
        val boxWidth = constraints.maxWidth.toFloat()
        val boxHeight = constraints.maxHeight.toFloat()
        // Pixel frame from the normalized rect: rect (0.1, 0.2, 0.9, 0.8) in a 1000×500 box gives
        // left 100, top 100, width 800, height 300, right 900 and bottom 400.
        val frameLeft = rect.left * boxWidth
        val frameTop = rect.top * boxHeight
        val frameWidth = (rect.right - rect.left) * boxWidth
        val frameHeight = (rect.bottom - rect.top) * boxHeight
        val frameRight = frameLeft + frameWidth
        val frameBottom = frameTop + frameHeight

        // Moves the selected sides of the normalized rect by a drag given in pixels.
        fun update(moveLeft: Boolean, moveTop: Boolean, moveRight: Boolean, moveBottom: Boolean, dragAmount: Offset) {
            // A zero-sized box would make the deltas infinite or NaN, so drags are ignored until
            // layout gives a real size.
            if (boxWidth <= 0f || boxHeight <= 0f) return
            val current = corner.value
            // A pixel drag becomes a fraction of the box: a 50px drag across a 1000px box moves
            // the chosen side by 0.05.
            val deltaX = dragAmount.x / boxWidth
            val deltaY = dragAmount.y / boxHeight
            val next = Rect(
                left = if (moveLeft) current.left + deltaX else current.left,
                top = if (moveTop) current.top + deltaY else current.top,
                right = if (moveRight) current.right + deltaX else current.right,
                bottom = if (moveBottom) current.bottom + deltaY else current.bottom,
            )
            // clamped reorders crossed edges, so dragging the left side past the right swaps them.
            // The handles are then placed again from the reported rect on the next composition.
            edge.value(next.clamped())
        }

        with(density) {
            // The frame box comes before the handles, so the handles, drawn later in the same box,
            // sit above the grid.
            Box(
                modifier = Modifier
                    .offset(x = frameLeft.toDp(), y = frameTop.toDp())
                    .size(width = frameWidth.toDp(), height = frameHeight.toDp()),
            ) {
                CropGridOverlay()
            }

            val handleSize = 36.dp
            val handleHalf = handleSize.toPx() / 2f

            // Centers a handle on the given point in pixels.
            fun handleModifier(x: Float, y: Float): Modifier = Modifier
                .offset { IntOffset((x - handleHalf).roundToInt(), (y - handleHalf).roundToInt()) }
                .size(handleSize)

            // Each corner handle moves the two sides that meet at its corner. Each edge handle
            // below moves only its own side.
            CropCornerHandle(handleModifier(frameLeft, frameTop), CropCorner.TopLeft) { _, dragAmount ->
                update(true, true, false, false, dragAmount)
            }
            CropCornerHandle(handleModifier(frameRight, frameTop), CropCorner.TopRight) { _, dragAmount ->
                update(false, true, true, false, dragAmount)
            }
            CropCornerHandle(handleModifier(frameLeft, frameBottom), CropCorner.BottomLeft) { _, dragAmount ->
                update(true, false, false, true, dragAmount)
            }
            CropCornerHandle(handleModifier(frameRight, frameBottom), CropCorner.BottomRight) { _, dragAmount ->
                update(false, false, true, true, dragAmount)
            }

            CropEdgeHandle(handleModifier(frameLeft + frameWidth / 2f, frameTop)) { _, dragAmount ->
                update(false, true, false, false, dragAmount)
            }
            CropEdgeHandle(handleModifier(frameLeft + frameWidth / 2f, frameBottom)) { _, dragAmount ->
                update(false, false, false, true, dragAmount)
            }
            CropEdgeHandle(handleModifier(frameLeft, frameTop + frameHeight / 2f)) { _, dragAmount ->
                update(true, false, false, false, dragAmount)
            }
            CropEdgeHandle(handleModifier(frameRight, frameTop + frameHeight / 2f)) { _, dragAmount ->
                update(false, false, true, false, dragAmount)
            }
        }
    }
}

// Keeps the scaled content covering the crop rect by limiting its offset.
fun clampCropOffset(
    offset: Offset,
    scale: Float,
    cropRect: Rect,
    viewportWidth: Float,
    viewportHeight: Float,
    contentWidth: Float,
    contentHeight: Float,
): Offset {
    // The bounds treat offset as the shift of the content's center from the viewport's center. The
    // content's left edge, halfViewportWidth + offset.x − halfContentWidth, must not pass
    // cropLeft, and its right edge must reach cropRight. A scale below 1 counts as 1.
    val safeScale = scale.coerceAtLeast(1f)
    val halfViewportWidth = viewportWidth / 2f
    val halfViewportHeight = viewportHeight / 2f
    val halfContentWidth = contentWidth * safeScale / 2f
    val halfContentHeight = contentHeight * safeScale / 2f
    val cropLeft = cropRect.left * viewportWidth
    val cropRight = cropRect.right * viewportWidth
    val cropTop = cropRect.top * viewportHeight
    val cropBottom = cropRect.bottom * viewportHeight
    // Example: viewport 1000, crop 0.1–0.9, content 800 at scale 1.5 gives bounds 900 − 500 − 600
    // = −200 and 100 − 500 + 600 = 200. If the scaled content is narrower than the crop, the
    // bounds cross, and coerceBetween still pins the offset between them.
    return Offset(
        coerceBetween(offset.x, cropRight - halfViewportWidth - halfContentWidth, cropLeft - halfViewportWidth + halfContentWidth),
        coerceBetween(offset.y, cropBottom - halfViewportHeight - halfContentHeight, cropTop - halfViewportHeight + halfContentHeight),
    )
}

// Orders and clamps the edges to [0, 1]; a side shorter than 5% is widened around its center.
fun Rect.clamped(): Rect {
    var newLeft = min(left, right).coerceIn(0f, 1f)
    var newRight = max(left, right).coerceIn(0f, 1f)
    var newTop = min(top, bottom).coerceIn(0f, 1f)
    var newBottom = max(top, bottom).coerceIn(0f, 1f)
    // Example: left 0.5 and right 0.52 are 0.02 apart, so the side becomes 0.485–0.535. The center
    // is limited to [0.025, 0.975] so the widened side stays inside [0, 1]; left = right = 1 gives
    // 0.95–1.0.
    if (newRight - newLeft < 0.05f) {
        val centerX = ((newLeft + newRight) / 2f).coerceIn(0.025f, 0.975f)
        newLeft = centerX - 0.025f
        newRight = centerX + 0.025f
    }
    if (newBottom - newTop < 0.05f) {
        val centerY = ((newTop + newBottom) / 2f).coerceIn(0.025f, 0.975f)
        newTop = centerY - 0.025f
        newBottom = centerY + 0.025f
    }
    return Rect(newLeft, newTop, newRight, newBottom)
}

// Coerces value between two bounds in any order; returns 0 when value or bounds are not finite.
fun coerceBetween(value: Float, bound1: Float, bound2: Float): Float {
    if (value.isFinite()) {
        val low = min(bound1, bound2)
        val high = max(bound1, bound2)
        // kotlin.math min and max return NaN when either bound is NaN, so this check also rejects
        // NaN bounds.
        if (low.isFinite() && high.isFinite()) {
            return value.coerceIn(low, high)
        }
    }
    return 0f
}

// Builds a normalized rect of the target size centered in the given area.
fun centeredCropRect(width: Float, height: Float, targetWidth: Float, targetHeight: Float): Rect {
    // Sizes below 1 are raised to 1 so the divisions below never divide by zero. A non-positive or
    // non-finite target means the full area, and a larger target is capped to it.
    val safeWidth = width.coerceAtLeast(1f)
    val safeHeight = height.coerceAtLeast(1f)
    val cropWidth = targetWidth.takeIf { it.isFinite() && it > 0f }?.coerceAtMost(safeWidth) ?: safeWidth
    val cropHeight = targetHeight.takeIf { it.isFinite() && it > 0f }?.coerceAtMost(safeHeight) ?: safeHeight
    // Example: width 1000 and target 600 give left 400 / 2 / 1000 = 0.2 and right 1600 / 2 / 1000
    // = 0.8. clamped then widens any side under 5%.
    return Rect(
        (safeWidth - cropWidth) / 2f / safeWidth,
        (safeHeight - cropHeight) / 2f / safeHeight,
        (cropWidth + safeWidth) / 2f / safeWidth,
        (cropHeight + safeHeight) / 2f / safeHeight,
    ).clamped()
}

// Smallest scale, at least 1, at which the crop rect's share of the content fills the available size.
fun coverScale(
    cropRect: Rect,
    width: Float,
    height: Float,
    availableWidth: Float,
    availableHeight: Float,
): Float {
    // cropRect.width is right − left, so this is the crop's pixel span of the content. Example: a
    // crop 0.5 wide and tall on 2000×1000 content with 400×400 available needs 1000 / 400 = 2.5
    // and 500 / 400 = 1.25, giving 2.5. Available sizes under 1 are treated as 1.
    val requiredWidth = cropRect.width * width
    val requiredHeight = cropRect.height * height
    return max(1f, max(requiredWidth / availableWidth.coerceAtLeast(1f), requiredHeight / availableHeight.coerceAtLeast(1f)))
}
