package app.chat.ui

import androidx.compose.runtime.Composable

/** Повторно вызывает [EmojiModeIcon] с теми же аргументами при рекомпозиции. */
private class BoxedContent(
    private val body: EmojiMode,
    private val colorA: Long,
    private val colorB: Long,
) {
    /**
     * Holds the arguments so the icon is redrawn with the same mode and both colours on each
     * recomposition.
     */
    @Composable
    operator fun invoke() {
        EmojiModeIcon(body, colorA, colorB)
    }
}
