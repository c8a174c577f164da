/*
 * Shows the selected-count indicator inside an animated-visibility scope, using the list's size as
 * the count and the accent colour.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import ui.dranevio.DranevioColors

class ListVisibilityContent(private val list: List<Any?>, private val config: DranevioColors) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        showSelectedCount(selectedCount = list.size, config = config.accent)    
    }
}
