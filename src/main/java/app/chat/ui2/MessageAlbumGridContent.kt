/*
 * Passes every argument unchanged and in the same order to MessageAlbumGrid, adding no state or
 * logic of its own.
 */
package app.chat.ui2

import androidx.compose.ui.geometry.Rect
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
private fun MessageAlbumGridContent(
    items: List<Any?>,
    selectable: Boolean,
    title: String,
    enabled: Boolean,
    visible: Boolean,
    checked: Boolean,
    onSelect: (List<Any?>, Int, Rect, ArrayList<Any?>) -> Unit,
    index: Int,
    selectedItems: List<Any?>,
    label: String,
    width: Float?,
    columns: Int,
    expanded: Boolean,
    onClick: ClickCallback,
    onLongClick: ClickCallback,
    showHeader: Boolean,
    modifier: Modifier,
) {
    // Argument order must match MessageAlbumGrid's parameters; several neighbours share a type
    // (Boolean, String, ClickCallback), so a swap would still compile but send values to the wrong
    // parameter.
    MessageAlbumGrid(
        items,
        selectable,
        title,
        enabled,
        visible,
        checked,
        onSelect,
        index,
        selectedItems,
        label,
        width,
        columns,
        expanded,
        onClick,
        onLongClick,
        showHeader,
        modifier,
    )
}
