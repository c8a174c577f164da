/*
 * Renders one grid cell for a media item. The cell gets the item's position in the shared
 * selection, found by matching ids, or -1 when the item is unselected. It also gets a click
 * handler remembered per item and key.
 */
package app.chat.ui2

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun LazyGridItemScope.SlotListItem(
    slots: List<GalleryMediaItem>,
    key: Int,
    selectedState: MutableState<List<GalleryMediaItem>>,
    index: Int
) {
    val item = slots[index]
    val selectedIndex = selectedState.value.indexOfFirst { it.id == item.id }
    val onClick = remember(item, key) { ChatComposables(item, key, selectedState) }
    cell(item, selectedIndex, onClick)
}
