/*
 * Shows the crop toolbar area inside an AnimatedContent keyed on showCropToolbar, so each flip of
 * that flag plays the transition from PreviewLambda.cropToolbarTransition. The content builds a
 * CropContentLambda from all the crop parameters and invokes it with the AnimatedContent scope and
 * the flag's value. The lambda ignores its target-state argument and reads showCropToolbar.value
 * directly, so during a transition both outgoing and incoming content receive the latest value.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.MediaCropToolbarContent(
    cropWidth: Float,
    cropHeight: Float,
    rotation: Int,
    accentColor: Long,
    contentColor: Long,
    showCropToolbar: MutableState<Boolean>,
    cropState: MutableState<CropTransformState>,
    frameState: MutableState<Size>,
    zoomState: MutableState<Size>,
    offsetState: MutableState<CropRequest?>,
    ratioState: MutableState<IntSize>,
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit,
    onChange: (Int) -> Unit,
    onApply: (Int, CropRequest) -> Unit,
    bounds: Rect,
    scope: CoroutineScope,
    mediaPath: String,
    isVideo: Boolean,
) {
    AnimatedContent(
        targetState = showCropToolbar.value,
        transitionSpec = PreviewLambda.cropToolbarTransition,
        label = "cropToolbar",
    ) { _ ->
        CropContentLambda(
            cropWidth,
            cropHeight,
            rotation,
            accentColor,
            contentColor,
            cropState,
            showCropToolbar,
            frameState,
            zoomState,
            offsetState,
            ratioState,
            onDismiss,
            onSelect,
            onChange,
            onApply,
            bounds,
            scope,
            mediaPath,
            isVideo,
        ).invoke(this, showCropToolbar.value)
    }
}
