/*
 * Renders the "chats" section header as medium-weight 13sp text in the theme's onSurface colour,
 * intended as a lazy-list item.
 */
package app.chat.ui

import com.dranevio.messenger.R

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object SectionHeaderItem3 {

    @Composable
    fun invoke(
        itemScope: LazyItemScope,
    ) {
        // The padding is 16dp on both sides, 12dp above and 4dp below, so the header sits closer
        // to the content that follows it than to what comes before.
        Text(
            text = stringResource(R.string.chat_header_chats),
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 4.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
