/*
 * Captures every argument for VideoMessageBubble and replays them as one no-argument composable,
 * so the bubble can be passed wherever such content is expected. All fields are read-only, so
 * showing different data needs a new instance.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp

/**
 * The nullable badgeCount, progress and timestamp, and the Dp offsets, are passed on unchecked.
 */
private class VideoMessageBubbleInvoker(
    private val firstLine: String,
    private val secondLine: String,
    private val badgeCount: Int?,
    private val isUnread: Boolean,
    private val progress: Float?,
    private val isLoading: Boolean,
    private val onPrimaryClick: () -> Unit,
    private val onSecondaryClick: () -> Unit,
    private val isSelected: Boolean,
    private val isEnabled: Boolean,
    private val label: String,
    private val isFavorite: Boolean,
    private val isPinned: Boolean,
    private val timestamp: Long?,
    private val startOffset: Dp,
    private val endOffset: Dp,
    private val dragOffset: Dp,
    private val onDrag: (Float, Float) -> Unit,
    private val onLongPress: (Offset) -> Unit,
    private val bubbleModifier: Modifier,
    private val footer: String,
    private val onFooterClick: (String) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Each argument goes to the parameter of the same name, so adding one means changing the
        // constructor and this call together.
        VideoMessageBubble(
            firstLine = firstLine,
            secondLine = secondLine,
            badgeCount = badgeCount,
            isUnread = isUnread,
            progress = progress,
            isLoading = isLoading,
            onPrimaryClick = onPrimaryClick,
            onSecondaryClick = onSecondaryClick,
            isSelected = isSelected,
            isEnabled = isEnabled,
            label = label,
            isFavorite = isFavorite,
            isPinned = isPinned,
            timestamp = timestamp,
            startOffset = startOffset,
            endOffset = endOffset,
            dragOffset = dragOffset,
            onDrag = onDrag,
            onLongPress = onLongPress,
            bubbleModifier = bubbleModifier,
            footer = footer,
            onFooterClick = onFooterClick
        )
    }
}
