/*
 * Draws a full-size free-form crop frame around the given rect inside an animated-visibility
 * scope. Edits to the frame go to a CropBoundsUpdater built from the stroke, handle, intensity,
 * tension and asymmetry values and the shared transform state.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size

@Composable
internal fun AnimatedVisibilityScope.CropFrameVisibility(
    rect: Rect,
    strokeWidth: Float,
    expandedHandleSize: Float,
    visualIntensity: Size,
    tension: Float,
    asymmetry: Offset,
    flag: MutableState<CropTransformState>
) {
    // rect is not a key, so moving the frame keeps the same callback. A new CropBoundsUpdater is
    // built only when one of the listed values or the flag state object changes.
    val onInvalidate = remember(
        strokeWidth,
        expandedHandleSize,
        visualIntensity,
        tension,
        asymmetry,
        flag
    ) {
        CropBoundsUpdater(
            strokeWidth,
            expandedHandleSize,
            visualIntensity,
            tension,
            asymmetry,
            flag
        )
    }

    FreeFormCropFrame(
        rect = rect,
        onRectChange = onInvalidate,
        modifier = Modifier.fillMaxSize()
    )
}
