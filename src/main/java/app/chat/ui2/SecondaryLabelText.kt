/*
 * Renders the localized recent-photos title as plain Text when invoked inside a composition.
 */
package app.chat.ui2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R

class SecondaryLabelText {
    @Composable
    operator fun invoke() {
        Text(text = stringResource(R.string.chat_recent_photos_title))
    }
    companion object {
        /**
         * A single shared instance, since the class holds no state.
         */
        val INSTANCE = SecondaryLabelText()
    }
}
