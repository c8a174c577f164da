/*
 * Singleton lazy-list item that shows an empty-state placeholder with a document icon, a title and
 * a subtitle from resources, and 40 dp of top padding.
 */
package app.chat.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.EmptyState
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.FileText

/**
 * Empty state shown as a list item.
 */
object EmptyStateItem : (LazyItemScope, Composer, Int) -> Unit {

    /**
     * Runs the body through the runtime ComposableLambda type, passing the item scope as the
     * receiver together with the composer and change flags.
     */
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        (body as androidx.compose.runtime.internal.ComposableLambda).invoke(item, composer, changed) }
    private val body: @Composable LazyItemScope.() -> Unit = {
        EmptyState(
            icon = Lucide.FileText,
            title = stringResource(0x7F120251),
            subtitle = stringResource(0x7F120250),
            modifier = Modifier.padding(top = 40.dp)
        )
    }
}
