/*
 * Provides the content for a single text button, a localized label read from string resources.
 * invoke forwards the row scope, composer and change flags unchanged to the stored composable body
 * through a cast.
 */
package app.chat.ui

import com.dranevio.messenger.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

final class TextButtonLabel : Function3<RowScope, Composer?, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer?, changed: Int) =
        @Suppress("UNCHECKED_CAST") (body as (RowScope, Composer?, Int) -> Unit)(scope, composer, changed)
    /**
     * The label is looked up on each composition, so it follows the current configuration's
     * resources.
     */
    private val body: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.button_label_aa))
    }
}
