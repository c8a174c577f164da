/*
 * Animates a crop frame from its current bounds to a rectangle centred in the unit square. It
 * drives a progress value from 0 to 1 over 240 ms with an overshooting ease-out. ZAnimation
 * receives each progress step, along with both rectangles, the start and end Y offsets, the
 * colours, the corner radius and the shared visibleState.
 */
package app.chat.ui2

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Rect
import androidx.compose.runtime.MutableState
import app.media.EasingCurves

suspend fun BounceAnimation(
    rawScale: Float,
    bounds: Rect,
    offsetY: Float,
    endOffsetY: Float,
    color: Long,
    cornerRadius: Float,
    shadowColor: Long,
    visibleState: MutableState<CropTransformState>
) {
    // Clamping to at least 0.01 keeps width and height positive and keeps the later division by
    // safeScale finite.
    val safeScale = rawScale.coerceAtLeast(0.01f)

    val targetScaleX: Float
    val targetScaleY: Float

    // Fit the target into the unit square while keeping the aspect ratio.
    if (safeScale >= 1.3125f) {
        // Wide case: rawScale 2.0 gives 0.84 by 0.42. At 1.3125 both branches give 0.84 by 0.64,
        // so the size changes smoothly across the threshold.
        val w = 0.84f
        targetScaleX = w
        targetScaleY = w / safeScale
    } else {
        // Narrow case: rawScale 1.0 gives 0.64 by 0.64.
        val h = 0.64f
        targetScaleX = safeScale * h
        targetScaleY = h
    }

    // Centring example: a 0.84 by 0.42 target gets left 0.08 and top 0.29.
    val left   = (1f - targetScaleX) / 2f
    val top    = (1f - targetScaleY) / 2f
    val right  = targetScaleX + left
    val bottom = targetScaleY + top

    val targetBounds = Rect(left, top, right, bottom)

    val durationSpec = tween<Float>(
        durationMillis = 240,
        easing = EasingCurves.easeOutBack
    )

    animate(
        initialValue = 0.0f,
        targetValue   = 1.0f,
        animationSpec = durationSpec,
        block         = ZAnimation(
            bounds,
            targetBounds,
            offsetY,
            endOffsetY,
            color,
            cornerRadius,
            shadowColor,
            visibleState
        )
    )
}
