/*
 * Composable content showing one localized text label; it needs a non-null composer and skips its
 * group when that composer is skipping and the low two bits of changed equal 2.
 */
package app.chat.ui2

import com.dranevio.messenger.R
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

internal object SecondaryTextContent : Function2<Composer?, Int, Unit> {


    override fun invoke(
        composer: Composer?,
        changed: Int
    ) {
        if ((changed and 3) != 2 || !composer!!.skipping) {
        } else {
            composer.skipToGroupEnd()
            return
        }
        (body as (Composer, Int) -> Unit)(composer!!, changed)
    }

    private val body: @Composable () -> Unit = {
        Text(text = stringResource(R.string.text_label_25d))
    }


}
