/*
 * Renders an upper-cased comment-count header inside a lazy list, using the theme's secondary text
 * color.
 */
package app.chat.ui

import com.dranevio.messenger.R
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import ui.dranevio.DranevioColors

@Composable
internal fun LazyItemScope.SectionHeaderItem2(count: Int, theme: DranevioColors) {
    // Locale.ROOT keeps the upper-casing independent of device language, so a letter such as i is
    // not converted by Turkish rules.
    Text(
        text = stringResource(R.string.comments_header_count, count).uppercase(Locale.ROOT),
        modifier = Modifier.padding(start = 16.dp, top = 14.dp, bottom = 6.dp),
        color = theme.textSecondary,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
