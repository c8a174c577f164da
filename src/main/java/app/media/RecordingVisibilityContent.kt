/*
 * Wraps caller content in a full-size box whose vertical offset follows the shared level
 * animatable and whose pointer input runs RecordingSetup. Dragging the box therefore both moves it
 * and drives the recording actions. The content lambda is given onStop so that it can end
 * recording itself.
 */
package app.media

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.zIndex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

@Composable
fun AnimatedVisibilityScope.RecordingVisibilityContent(
    zIndex: Int,
    visibilityState: Animatable<Float, AnimationVector1D>,
    jobs: Array<Job?>,
    onStop: () -> Unit,
    scope: CoroutineScope,
    animate: Boolean,
    recordingState: MutableState<Boolean>,
    content: @Composable (() -> Unit) -> Unit,
) {
    // Drawn one layer above the given zIndex, moved down by the drag level (px).
    val modifier = Modifier
        .fillMaxSize()
        .zIndex(zIndex + 1f)
        .drawWithContent { drawContent() }
        .graphicsLayer { translationY = visibilityState.value }
        .pointerInput(Unit) {
            // Keyed on Unit, this block is not restarted when these parameters change, so the
            // gesture handling keeps the values it captured when it first started.
            RecordingSetup(
                recordingState = recordingState,
                jobs = jobs,
                level = visibilityState,
                onStop = onStop,
                scope = scope,
                animate = animate,
            ).run(this)
        }

    androidx.compose.foundation.layout.Box(modifier) { content(onStop) }
}
