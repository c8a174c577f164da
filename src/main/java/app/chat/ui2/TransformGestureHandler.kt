/*
 * Handles pan gestures for a crop view. It listens for drags only once initialized and with a
 * positive minimum scale. Each drag event goes to CropDragHandler together with the scale limits,
 * the crop width and the scale and offset states. Otherwise it returns at once and handles no
 * gesture.
 */
package app.chat.ui2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.FloatState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.TransformGestureHandler(
    initialized: Boolean,
    effectiveMinScale: Float,
    effectiveMaxScale: Float,
    cropWidth: Long,
    scale: FloatState,
    offsetX: FloatState,
    offsetY: FloatState
) {
    if (initialized && effectiveMinScale > 0f) {
        detectDragGestures { change, dragAmount ->
            CropDragHandler(
                change = change,
                dragAmount = dragAmount,
                effectiveMinScale = effectiveMinScale,
                effectiveMaxScale = effectiveMaxScale,
                cropWidth = cropWidth,
                scale = scale,
                offsetX = offsetX,
                offsetY = offsetY
            )
        }
    }
}
