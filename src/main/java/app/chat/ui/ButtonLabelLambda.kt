/*
 * A singleton row-scoped composable that shows the chat_more string resource as button text;
 * invoke casts the stored composable body to its compiled three-argument form and forwards scope,
 * composer and change flags unchanged.
 */
package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R

object ButtonLabelLambda : (RowScope, Composer, Int) -> Unit {
    public operator override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        @Suppress("UNCHECKED_CAST") (body as (RowScope, Composer, Int) -> Unit)(scope, composer, changed)
    private val body: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.chat_more))
    }
}
