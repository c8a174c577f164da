/*
 * Applies the edge-to-edge dialog and preferred refresh rate effects before composing the supplied
 * content.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import app.ui.EdgeToEdgeDialogEffect
import app.media.PreferredRefreshRateEffect

@Composable
internal fun DialogHost(content: @Composable () -> Unit) {
    EdgeToEdgeDialogEffect()
    PreferredRefreshRateEffect()
    content()
}
