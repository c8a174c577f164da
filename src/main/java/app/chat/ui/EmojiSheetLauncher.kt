/*
 * Each call forwards the seven captured values, plus the tag "emoji-sheet-composed", to
 * logChatState. The launcher keeps no state of its own.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.LazyListState

class EmojiSheetLauncher(
    private val showHeader: Boolean,
    private val showFooter: Boolean,
    private val sheetIndex: Int,
    private val listState: LazyListState,
    private val selectedState: MutableState<Any?>,
    private val recentState: MutableState<Any?>,
    private val queryState: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        logChatState(showHeader, showFooter, sheetIndex, listState, selectedState, recentState, queryState, "emoji-sheet-composed")
    }
}
