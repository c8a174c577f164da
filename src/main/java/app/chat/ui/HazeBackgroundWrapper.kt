/*
 * A stored call to showFriendItem that passes on the values captured at construction, the composer
 * it is given, and change flags derived from txt.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import dev.chrisbanes.haze.HazeState

class HazeBackgroundWrapper(
    val direction: Boolean,
    val groupChat: String?,
    val sent: Long,
    val delivered: Long,
    val backgroundUrl: HazeState?,
    val theme: () -> Unit,
    val scroll: () -> Unit,
    val drag: (Boolean) -> Unit,
    val txt: Int
) : (Composer, Int) -> Unit {
    override fun invoke(
        p1: Composer,
        p2: Int
    ) {
        val sentValue: Long = sent
        val deliveredValue: Long = delivered
        val hazeState: HazeState? = backgroundUrl
        val onTheme: () -> Unit = theme
        val onScroll: () -> Unit = scroll
        // txt gets its lowest bit set before updateChangedFlags adjusts it for this call.
        showFriendItem(
            direction,
            groupChat,
            sentValue,
            deliveredValue,
            hazeState,
            onTheme,
            onScroll,
            drag,
            p1,
            updateChangedFlags(txt or 1)
        )
    }
}
