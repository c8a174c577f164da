package app.chat.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// The two option lists are the settings' accent and background swatches; a selected value is a
// colour's packed value (Color.value as Long), the form the swatch keys use.
private val primaryOptions: List<Color> get() = AccentPalette
private val secondaryOptions: List<Color> get() = BackgroundPalette

/** One round swatch; the selected one is ringed in the theme's outline colour. */
@Composable
private fun SelectableItemContent(option: Color, selectedValue: Long, onSelect: (Any) -> Unit) {
    val selected = option.value.toLong() == selectedValue
    Box(
        Modifier.size(36.dp).clip(CircleShape).background(option)
            .border(if (selected) 3.dp else 1.dp, if (selected) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.outline, CircleShape)
            .clickable { onSelect(option) }
    )
}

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
