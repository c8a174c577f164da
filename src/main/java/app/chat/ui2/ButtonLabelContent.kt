/*
 * Exposes a row-scoped composable that shows one string resource as Text, callable as a plain
 * three-argument function that the composer can skip.
 */
package app.chat.ui2

import com.dranevio.messenger.R
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable

public object ButtonLabelContent : (RowScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // The mask keeps bits 0 and 4, and a result of 16 means bit 4 is set and bit 0 is clear.
        // Only then, and only while the composer is skipping, is the body skipped.
        if ((changed and 0x11) == 16 && composer.skipping)
            composer.skipToGroupEnd()
        else
            // A function-type cast would check arity and see ComposableLambda as a Function2.
            (body as androidx.compose.runtime.internal.ComposableLambda).invoke(scope, composer, changed)
    }
    private val body: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.button_label_259))
    }
}
