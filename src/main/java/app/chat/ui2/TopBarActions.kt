package app.chat.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.icons.AppIcons
import app.ui.pressable

/**
 * Draws two 44 dp tappable icons for stepping through counted results. Each button is enabled or
 * disabled based on the current position and total.
 */
class TopBarActions(
    private val totalCount: Int,
    private val currentPage: Int,
    private val onPrevious: () -> Unit,
    private val onNext: () -> Unit,
    private val activeTint: Color,
    private val inactiveTint: Color
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // For example, with totalCount 5: page 5 disables previous and enables next, and page 1
        // enables previous and disables next. A total of 0 disables both.
        val canPrevious = totalCount > 0 && currentPage < totalCount
        val canNext = totalCount > 0 && currentPage > 1
        // The handler is remembered, keyed on the flag and the callback, so it is rebuilt only
        // when either one changes. A disabled button stays pressable but does nothing.
        val onPreviousClick = remember(canPrevious, onPrevious) {
            { if (canPrevious) onPrevious() }
        }
        Box(
            modifier = Modifier.size(44.dp).pressable(onPreviousClick),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = AppIcons.chevronUpIcon(),
                contentDescription = null,
                tint = if (canPrevious) activeTint else inactiveTint.copy(alpha = 0.4f)
            )
        }
        val onNextClick = remember(canNext, onNext) {
            { if (canNext) onNext() }
        }
        Box(
            modifier = Modifier.size(44.dp).pressable(onNextClick),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = AppIcons.replyIcon(),
                contentDescription = null,
                tint = if (canNext) activeTint else inactiveTint.copy(alpha = 0.4f)
            )
        }
    }
}
