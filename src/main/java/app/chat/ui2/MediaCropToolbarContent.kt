package app.chat.ui2

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope

/**
 * Thin wrapper that animates the crop toolbar body when showCropToolbar flips; every argument is
 * forwarded unchanged.
 */
@Composable
private fun ColumnScope.MediaCropToolbarContent(
    cropWidth: Float,
    cropHeight: Float,
    rotation: Int,
    accentColor: Color,
    contentColor: Color,
    showCropToolbar: MutableState<Boolean>,
    cropState: MutableState<*>,
    frameState: MutableState<*>,
    zoomState: MutableState<*>,
    offsetState: MutableState<*>,
    ratioState: MutableState<*>,
    onDismiss: () -> Unit,
    onSelect: (Any?) -> Unit,
    onChange: (Any?) -> Unit,
    onApply: (Any?, Any?) -> Unit,
    bounds: Any?,
    scope: CoroutineScope,
    mediaPath: String,
    isVideo: Boolean,
) {
    // The content lambda ignores the target state, so both animated states render the same body
    // from the live arguments.
    AnimatedContent(
        targetState = showCropToolbar.value,
        transitionSpec = PreviewLambda.cropToolbarTransition,
        label = "cropToolbar",
    ) { _ ->
        ComposeHelpers.CropToolbarBody(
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
        )
    }
}
