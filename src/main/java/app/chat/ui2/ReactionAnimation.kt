/*
 * Computes one frame of a crop transition. It builds an intermediate rect from the start and
 * target rects at the given fraction. It then derives a scale and offset for that rect from the
 * view and content sizes, and stores all of them in the shared crop state.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import app.chat.ui.ComposeHelpers

internal fun ReactionAnimation(
    fraction: Float,
    from: Rect,
    to: Rect,
    viewWidth: Float,
    viewHeight: Float,
    size: Size,
    minScale: Float,
    pivot: Long,
    state: MutableState<CropTransformState>,
) {
    // Interpolate every edge of the crop rect between the start and target rects
    val left = ComposeHelpers.lerp(to.left, from.left, fraction, from.left)
    val top = ComposeHelpers.lerp(to.top, from.top, fraction, from.top)
    val right = ComposeHelpers.lerp(to.right, from.right, fraction, from.right)
    val bottom = ComposeHelpers.lerp(to.bottom, from.bottom, fraction, from.bottom)
    val rect = Rect(left, top, right, bottom)
    val contentWidth = size.width
    val contentHeight = size.height
    val zoom = cropZoomScale(rect, viewWidth, viewHeight, contentWidth, contentHeight)
    // The scale never drops below minScale: a computed zoom of 0.8 with minScale 1.0 gives 1.0.
    val scale = maxOf(minScale, zoom)
    val offsetWidth = size.width
    val offsetHeight = size.height
    // The offset uses the clamped scale, not the raw zoom, so it agrees with the scale stored
    // below.
    val offset = cropRectToOffset(pivot, scale, rect, viewWidth, viewHeight, offsetWidth, offsetHeight)
    // Copying keeps the state's other fields and marks the crop as initialized.
    state.value = state.value.copy(scale = scale, offset = offset, cropRect = rect, cropInitialized = true)
}
