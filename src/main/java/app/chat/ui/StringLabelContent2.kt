package app.chat.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import kotlin.jvm.functions.Function2

private object StringLabelContent2 : Function2<Composer, Int, Unit> {
    override fun invoke(changed: Composer, localChanged: Int) {
        // Content with no parameters: it recomposes unless the changed bits are 0x2 and the
        // composer can skip.
        if (localChanged and 0x3 != 0x2 || !changed.skipping) {
            Text(stringResource(2131886692))
            return
        }
        changed.skipToGroupEnd()
    }
}
