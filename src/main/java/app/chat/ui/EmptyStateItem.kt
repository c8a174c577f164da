package app.chat.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.EmptyState

/**
 * Empty state shown as a list item.
 */
object EmptyStateItem : (LazyItemScope, Composer, Int) -> Unit {

    @Composable
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        // Padding on top pushes the empty message down from the list's start; the strings are
        // resolved on each composition.
        EmptyState(
            icon = D7.C_2.B(),
            title = stringResource(0x7F120251),
            subtitle = stringResource(0x7F120250),
            modifier = Modifier.padding(top = 40.dp)
        )
    }
}
