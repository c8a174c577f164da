/*
 * Renders the camera preview overlay by passing the preview and the value straight through.
 */
package app.chat.ui2

import androidx.camera.core.Preview
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

@Composable
private fun AnimatedVisibilityScope.OverlayContent(state: Preview, value: Long) {
	showCameraPreviewOverlayContent(state, value)
}
