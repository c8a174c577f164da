/*
 * Shows a grid section label as one full-width line of medium-weight 13 sp text in the theme's
 * onSurface color, with small start, top and bottom padding.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class LabelTextItem(private val text: String) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // Read from MaterialTheme during composition, so the label picks up theme changes when it
        // recomposes.
        val color = MaterialTheme.colorScheme.onSurface

        Text(
            text = text,
            modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 10.dp, bottom = 2.dp),
            color = color,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
