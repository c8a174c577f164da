/*
 * Item content for a lazy emoji list. For each index it looks up the item and, when animateItems
 * is set, adds appearance, placement and disappearance animations. It then passes the item, the
 * modifier and a remembered click callback to emojiCell.
 */
package app.chat.ui2

import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import app.dispatch.CallbackInvoker
import app.media.EmojiItem
import kotlin.jvm.internal.Lambda

private class LazyAnimatedItem(
    private val items: List<EmojiItem>,
    private val animateItems: Boolean,
    private val onItemClick: (Int) -> Unit,
) : Lambda(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // The index comes from the lazy list and must lie within items.
        val item = items[index]
        val modifier = if (animateItems) {
            with(scope) {
                // All three specs are springs with stiffness 400; placement settles once it is
                // within one pixel on each axis.
                Modifier.animateItem(
                    fadeInSpec = spring(
                        stiffness = 400f,
                    ),
                    placementSpec = spring(
                        stiffness = 400f,
                        visibilityThreshold = IntOffset(1, 1),
                    ),
                    fadeOutSpec = spring(
                        stiffness = 400f,
                    ),
                )
            }
        } else {
            Modifier
        }
        // Remembered per onItemClick and item, so the callback is rebuilt only when one of them
        // changes.
        val onClick = remember(onItemClick, item) { CallbackInvoker(onItemClick, 25, item) }
        emojiCell(item, modifier, onClick)
    }
}
