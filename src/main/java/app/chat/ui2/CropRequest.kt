/*
 * Carries one image crop: pixel sizes of the container and the fitted image, the crop rectangle,
 * and the scale, offset, rotation and horizontal flip to apply.
 */
package app.chat.ui2

import androidx.compose.ui.geometry.Rect

data class CropRequest(
    val containerWidthPx: Float,
    val containerHeightPx: Float,
    val cropRect: Rect,
    val fittedImageWidthPx: Float,
    val fittedImageHeightPx: Float,
    val scale: Float,
    val offsetXPx: Float,
    val offsetYPx: Float,
    val rotationDegrees: Float,
    val flipHorizontal: Boolean,
)
