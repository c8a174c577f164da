/*
 * Wraps two colors as the content lambda for AnimatedContent and draws the emoji-mode icon for
 * each IconState it gets, ignoring the scope argument.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class AnimatedIconContent(
    private val activeColor: Color,
    private val inactiveColor: Color
) : @Composable AnimatedContentScope.(IconState) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, iconState: IconState) {
        renderEmojiModeIcon(iconState, activeColor, inactiveColor)
    }
}
