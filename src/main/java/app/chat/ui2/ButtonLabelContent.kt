package app.chat.ui2

import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

public object ButtonLabelContent : (RowScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // When the 0x11 bits of changed equal 16 and the composer may skip, this group is skipped.
        if ((changed and 0x11) == 16 && composer.skipping)
            composer.skipToGroupEnd()
        else
            Text(stringResource(2131886681, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
    }
}
