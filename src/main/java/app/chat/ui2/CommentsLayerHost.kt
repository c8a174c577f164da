/*
 * Renders a lazy-list header row for a chat item category. It shows a muted 12sp label chosen from
 * nine supplied strings by the category's ordinal. Only for the RECENT category, it also shows a
 * second, primary-colored label that reacts to clicks. The class itself is the item content
 * function, so the lazy list calls invoke each time the header is composed. The row spans the full
 * width with 8dp padding on every side.
 */
package app.chat.ui2

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.media.ChatItem
import app.ui.UpdateAction
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import app.util.ClickCallback
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.clickable
import app.util.HorizontalAlignment
import app.util.LayoutArrangements
import app.util.TextStyleDefaults
import kotlin.jvm.internal.Lambda

private class CommentsLayerHost(
    private val category: ChatItem,
    private val firstLabel: String,
    private val secondLabel: String,
    private val thirdLabel: String,
    private val fourthLabel: String,
    private val fifthLabel: String,
    private val seventhLabel: String,
    private val sixthLabel: String,
    private val eighthLabel: String,
    private val ninthLabel: String,
    private val context: Context,
    private val onRecentClick: ClickCallback,
    private val recentLabel: String,
) : Lambda(3), Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = LayoutArrangements.headerRow,
            verticalAlignment = HorizontalAlignment.rowVertical,
        ) {
            // Header label chosen by the category's position.
            val label = when (category.ordinal) {
                // Ordinals 0 through 8 each map to one label. For example, ordinal 5 shows
                // sixthLabel and ordinal 6 shows seventhLabel, and any ordinal from 9 up falls to
                // the else branch.
                0 -> firstLabel
                1 -> secondLabel
                2 -> thirdLabel
                3 -> fourthLabel
                4 -> fifthLabel
                5 -> sixthLabel
                6 -> seventhLabel
                7 -> eighthLabel
                8 -> ninthLabel
                else -> ""
            }
            Text(
                label,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                fontWeight = TextStyleDefaults.labelWeight,
            )
            // Only the RECENT category gets the trailing clickable text; every other category
            // shows the single label alone.
            if (category == ChatItem.RECENT) {
                // Keyed on context and onRecentClick, so recompositions reuse one click handler
                // and a new one is built only when either key changes.
                val onClick = remember(context, onRecentClick) {
                    UpdateAction(context, onRecentClick, 1)
                }
                Text(
                    text = recentLabel,
                    modifier = Modifier.clickable(onClick = onClick),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 12.sp,
                )
            }
        }
    }
}
