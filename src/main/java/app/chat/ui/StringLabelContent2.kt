/*
 * Parameterless composable content, held as a single object, that shows the string resource
 * text_label_264 as a Text; invoke hands the caller's composer and change flags straight to the
 * body.
 */
package app.chat.ui

import com.dranevio.messenger.R
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import kotlin.jvm.functions.Function2

private object StringLabelContent2 : Function2<Composer, Int, Unit> {
    override fun invoke(changed: Composer, localChanged: Int) =
        @Suppress("UNCHECKED_CAST") (body as (Composer, Int) -> Unit)(changed, localChanged)
    // Content with no parameters; skipping is left to the compose compiler.
    private val body: @Composable () -> Unit = {
            Text(stringResource(R.string.text_label_264))
    }
}
