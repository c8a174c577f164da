/*
 * Fills a LazyRow with one AttachmentRowItem per uri, all sharing the same selection state and
 * callback, and then adds a single tile that calls onAddMedia.
 */
package app.chat.ui2

import android.net.Uri
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color

class MediaLazyRowContent(
    private val items: List<Uri>,
    private val color: Color,
    private val itemContent: (Uri, Int) -> Unit,
    private val state: MutableIntState,
    private val onAddMedia: () -> Unit
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyRow: LazyListScope) {
        // Keys join index and uri, so a uri listed twice still gets unique keys; every such key
        // contains a colon and so can never clash with the add-media key.
        lazyRow.items(
            count = this.items.size,
            key = { index -> "$index:${this.items[index]}" },
            contentType = { "attachment" },
            itemContent = { index ->
                AttachmentRowItem(
                    items = this@MediaLazyRowContent.items,
                    color = this@MediaLazyRowContent.color,
                    uris = this@MediaLazyRowContent.items,
                    content = itemContent,
                    state = this@MediaLazyRowContent.state
                ).invoke(this, index)
            }
        )
        lazyRow.item(key = "add-media") {
            AddMediaTile(onAddMedia)
        }
    }
}
