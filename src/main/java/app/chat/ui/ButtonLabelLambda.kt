package app.chat.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R

/**
 * Stateless singleton; its only input is the composer, so one instance serves every call.
 */
object ButtonLabelLambda : (RowScope, Composer, Int) -> Unit {
    public operator override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip this group.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The 131070 mask marks every optional Text parameter after the string as defaulted, so
        // the nulls and zeros passed here are ignored.
        Text(stringResource(R.string.chat_more, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
    }
}
