/*
 * Renders one header label in a lazy list as the given text in the theme's primary color, 13 sp
 * and semi-bold.
 */
package app.chat.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class LetterHeaderItem(
    private val letter: String
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val color = MaterialTheme.colorScheme.primary
        val fontSize = 13.sp
        // Indented 16 dp at the start, with more space above (10 dp) than below (2 dp) and none at
        // the end.
        val modifier = Modifier.padding(start = 16.dp, top = 10.dp, bottom = 2.dp)
        Text(
            text = letter,
            modifier = modifier,
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
