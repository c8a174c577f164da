package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

@Composable
private fun AnimatedVisibilityScope.OverlayContent(state: z.H_2, value: Long) {
	// Passes both arguments unchanged to showCameraPreviewOverlayContent.
	showCameraPreviewOverlayContent(state, value)
}
