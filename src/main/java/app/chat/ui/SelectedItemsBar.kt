/*
 * Draws the top bar for selection mode as an extension invoked inside an AnimatedVisibilityScope.
 * It reads the shared selectedIds state to show how many items are selected. Tapping its check
 * button writes an empty set back to that state. Colors come from the given background color and
 * the content color of topBarColors.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.R

internal class SelectedItemsBar(private val backgroundColor: Color, private val selectedIds: MutableState<Set<Int>>, private val topBarColors: GlassBarColors) {
    @Composable operator fun AnimatedVisibilityScope.invoke() {
        // The status-bar inset padding comes after the background, so the color also fills behind
        // the status bar. The 56dp content row sits below the inset, making the total height the
        // inset plus 56dp.
        Row(modifier = Modifier.fillMaxWidth().background(backgroundColor, RectangleShape).windowInsetsPadding(WindowInsets.statusBars).height(56.dp).padding(horizontal = 6.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Remembered per selectedIds instance, so the same lambda is reused across
            // recompositions and scaleClickable gets a stable onClick. Tapping it empties the
            // whole selection.
            val clearSelection: () -> Unit = remember(selectedIds) { { selectedIds.value = emptySet() } }
            Box(modifier = Modifier.size(44.dp).scaleClickable(onClick = clearSelection), contentAlignment = Alignment.Center) { Icon(imageVector = Icons.Filled.Check, contentDescription = null, tint = topBarColors.content) }
            Spacer(Modifier.width(6.dp))
            // Reading selectedIds.value here makes this text recompose on every selection change.
            // The set's size is the format argument of R.string.selected.
            Text(text = stringResource(R.string.selected, selectedIds.value.size), color = topBarColors.content, fontSize = 18.sp, fontWeight = FontWeight.Medium)
        }
    }
}
