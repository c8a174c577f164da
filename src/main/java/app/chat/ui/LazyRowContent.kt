package app.chat.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

// Content of the row over the first option list
internal fun LazyListScope.primaryRowContent(selectedValue: Long, onSelect: (Any) -> Unit) {
    // Keys come from each option's toString(), so two options with equal string forms would
    // collide as keys in the same list.
    items(primaryOptions, key = { it.toString() }) { option ->
        SelectableItemContent(option, selectedValue, onSelect)
    }
}

// Content of the row over the second option list
internal fun LazyListScope.secondaryRowContent(selectedValue: Long, onSelect: (Any) -> Unit) {
    // Same keying as the primary row: option strings must be unique within secondaryOptions.
    items(secondaryOptions, key = { it.toString() }) { option ->
        SelectableItemContent(option, selectedValue, onSelect)
    }
}
