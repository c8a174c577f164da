/*
 * Draws a lazy-list item: an EmptyState with the Lucide MessageCircle icon and the
 * comments_empty_title and comments_empty_body strings. A 32 dp top padding pushes it down from
 * the item's top. It must be called from a LazyItemScope.
 */
package app.chat.ui

import com.dranevio.messenger.R
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.EmptyState
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.MessageCircle

object EmptyStateItemRenderer {
    @Composable
    fun LazyItemScope.invoke() {
        EmptyState(
            Lucide.MessageCircle,
            stringResource(R.string.comments_empty_title),
            stringResource(R.string.comments_empty_body),
            Modifier.padding(top = 32.dp)
        )
    }
}
