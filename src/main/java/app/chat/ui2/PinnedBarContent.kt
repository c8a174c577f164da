/*
 * Captures everything a pinned-message bar needs to draw and react to clicks, and hands it
 * unchanged to ChatPinnedBar when invoked from a composable. Because the values are fixed at
 * construction, showing different content needs a new instance.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable

internal class PinnedBarContent(
    private val message: com.dranevio.messenger.network.Message,
    private val colorA: androidx.compose.ui.graphics.Color,
    private val colorB: androidx.compose.ui.graphics.Color,
    private val colorC: androidx.compose.ui.graphics.Color,
    private val colorD: androidx.compose.ui.graphics.Color,
    private val hazeState: dev.chrisbanes.haze.HazeState,
    private val onClickA: () -> Unit,
    private val onClickB: () -> Unit,
    private val modifier: androidx.compose.ui.Modifier,
    private val changedFlags: Int,
    private val defaultFlags: Int
) {
    @Composable
    operator fun invoke() {
        ChatPinnedBar(message, colorA, colorB, colorC, colorD, hazeState, onClickA, onClickB, modifier)
    }
}
