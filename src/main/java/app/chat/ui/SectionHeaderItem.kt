/*
 * Draws the header line for search results in a lazy list as medium-weight 13sp text in the
 * theme's text color.
 */
package app.chat.ui

import com.dranevio.messenger.R
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import ui.dranevio.DranevioColors

class SectionHeaderItem(private val colors: DranevioColors) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Locale.ROOT keeps the uppercasing the same whatever the device language's casing rules
        // are.
        val s = stringResource(R.string.contacts_search_results).uppercase(Locale.ROOT)
        val textColor = colors.textColor
        val size = 13.sp
        // Padding is 16dp at the start, 6dp above and 4dp below, with none at the end.
        Text(
            s,
            Modifier.padding(start = 16.dp, top = 6.dp, bottom = 4.dp),
            textColor,
            fontSize = size,
            fontWeight = FontWeight.Medium,
        )
    }
}
