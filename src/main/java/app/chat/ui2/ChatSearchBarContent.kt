/*
 * Composable wrapper that holds every argument for ChatSearchBar and calls it when invoked. This
 * lets the search bar be passed around as one object.
 */
package app.chat.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import dev.chrisbanes.haze.HazeState

class ChatSearchBarContent(
    private val query: String,
    private val active: Boolean,
    private val onQueryChange: Function1<String, Unit>,
    private val backgroundColor: Int,
    private val hintColor: Int,
    private val backgroundColorAlpha: Color,
    private val hintColorAlpha: Color,
    private val contentPadding: Color,
    private val hazeState: HazeState,
    private val onBack: Function0<Unit>,
    private val onSearch: Function0<Unit>,
    private val onClose: Function0<Unit>,
    private val modifier: Modifier
) {

    @Composable
    operator fun invoke() {
        // All thirteen stored values are forwarded positionally in declaration order. Adding or
        // reordering a constructor parameter must match ChatSearchBar's parameter order.
        ChatSearchBar(
            query,
            active,
            onQueryChange,
            backgroundColor,
            hintColor,
            backgroundColorAlpha,
            hintColorAlpha,
            contentPadding,
            hazeState,
            onBack,
            onSearch,
            onClose,
            modifier
        )
    }
}
