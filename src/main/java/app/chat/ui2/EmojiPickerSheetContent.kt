/*
 * Wraps EmojiPickerSheet as a plain two-argument function so it can be passed where a
 * Composer-and-flags lambda is expected; invoke casts the stored composable body to that shape and
 * calls it with the given composer and flags.
 */
package app.chat.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal class EmojiPickerSheetContent(
    private val sheetHeight: Dp,
    private val selectedIndex: Int,
    private val onDismiss: () -> Unit,
    private val onEmojiSelected: Function1<Any?, Unit>,
    private val onMoreClick: () -> Unit,
    private val changedFlags: Int,
    private val defaultFlags: Int
) : Function2<Composer?, Int, Unit> {


    override fun invoke(composer: Composer?, changed: Int) =
        @Suppress("UNCHECKED_CAST") (body as (Composer?, Int) -> Unit)(composer, changed)
    private val body: @Composable () -> Unit = {
        EmojiPickerSheet(
            sheetHeight, selectedIndex, onDismiss, onEmojiSelected, onMoreClick
        )
    }


}
