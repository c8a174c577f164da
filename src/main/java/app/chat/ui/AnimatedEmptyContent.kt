/*
 * Hands the empty content of an animated-visibility scope entirely to renderOfflineBanner.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

@Composable
internal fun AnimatedVisibilityScope.AnimatedEmptyContent() {
    renderOfflineBanner()
}
