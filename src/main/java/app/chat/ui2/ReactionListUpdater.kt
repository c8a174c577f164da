/*
 * Zero-argument action whose mode is set by the constructor used. One mode toggles an item in a
 * selection list held in a MutableState. The other calls a composer updater with a stored index
 * and text.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState

internal class ReactionListUpdater : () -> Any? {
    private val stateRef: Any?
    private val selectedRef: Any?
    private val maxVisibleRef: Int
    private val mode: Int

    constructor(
        item: ItemModel,
        threshold: Int,
        state: MutableState<List<ItemModel>>,
    ) {
        mode = 0
        selectedRef = item
        maxVisibleRef = threshold
        stateRef = state
    }

    constructor(
        updater: ComposerUpdaterFn,
        text: String,
        index: Int,
    ) {
        mode = 1
        selectedRef = updater
        stateRef = text
        maxVisibleRef = index
    }

    // Mode 0 toggles the item in the selection list, mode 1 delegates to the updater
    override fun invoke(): Any? = if (mode != 0) {
        (selectedRef as ComposerUpdaterFn).invoke(maxVisibleRef, stateRef as String)
    } else {
        val item = selectedRef as ItemModel
        @Suppress("UNCHECKED_CAST")
        val state = stateRef as MutableState<List<ItemModel>>
        val current = state.value
        // Ids decide membership, and an item already present is removed. A visible item, or any
        // item when the limit is 1, replaces the whole list. Otherwise visible entries are dropped
        // and the item is appended only while fewer than maxVisibleRef hidden entries remain. With
        // a limit of 3 and three hidden entries, the new item is not added.
        val replacing = current.any { it.id == item.id }
        state.value = when {
            replacing -> current.filterNot { it.id == item.id }
            item.visible -> listOf(item)
            maxVisibleRef == 1 -> listOf(item)
            else -> {
                val hidden = current.filter { !it.visible }
                if (hidden.size < maxVisibleRef) hidden + item else hidden
            }
        }
        Unit
    }
}
