/*
 * Draws content in a full-size box, then one DeleteDialogContent per item on top of it, in list
 * order and keyed by item id.
 */
package app.media

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier

@Composable
private fun ItemListContent(content: @Composable () -> Unit, items: SnapshotStateList<IdentifiedItem>, itemContent: LayerList) {
    Box(modifier = Modifier.fillMaxSize()) {
        content()
        items.forEachIndexed { index, item ->
            key(item.id) {
                // The callback removes this item from itemContent.layers, not from items.
                DeleteDialogContent(item, index, { itemContent.layers.remove(item) })
            }
        }
    }
}
