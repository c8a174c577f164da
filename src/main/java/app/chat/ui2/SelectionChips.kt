package app.chat.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.R
import ui.dranevio.DranevioColors

/** The size of a multi-selection ("Выбрано: N") under a panel's title, in [config]. */
@Composable
fun showSelectedCount(selectedCount: Int, config: Color) {
    // The count is the format argument of R.string.selected; config is only the text colour.
    Text(text = stringResource(R.string.selected, selectedCount), color = config, fontSize = 13.sp)
}

/**
 * The picked items of MessageComposerContent as chips in one scrolling row, in pick order; a tap
 * on a chip drops it from the shared selection, as a second tap on its suggestion does.
 */
@Composable
fun AttachmentRow(attachments: SnapshotStateList<String>, colors: DranevioColors) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(top = 4.dp)) {
        // Iterates a copy, so a chip removing itself on click does not change the list being laid
        // out. The text is the key, so equal strings in attachments would give duplicate keys,
        // which LazyRow rejects. remove drops only the first equal entry.
        items(attachments.toList(), key = { it }) { item ->
            Text(
                text = item,
                modifier = Modifier
                    .background(colors.accent.copy(alpha = 0.18f), RoundedCornerShape(12.dp))
                    .clickable { attachments.remove(item) }
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                color = colors.accent,
                fontSize = 13.sp,
                maxLines = 1,
            )
        }
    }
}
