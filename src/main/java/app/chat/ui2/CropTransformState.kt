/*
 * Holds a crop editor's transform, with identity defaults: scale 1, no offset or rotation, no
 * flip, a unit crop rectangle, and not yet initialized.
 */
package app.chat.ui2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

data class CropTransformState(
    val scale: Float = 1f,
    val offset: Offset = Offset.Zero,
    val cropRect: Rect = Rect(0f, 0f, 1f, 1f),
    val rotation: Float = 0f,
    val flipHorizontal: Boolean = false,
    val cropInitialized: Boolean = false
)
