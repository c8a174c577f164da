package app.chat.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable

/** Outlined field colours for forms on a panel: primary when focused, a faint outline otherwise. */
@Composable
fun dranevioPanelOutlinedTextFieldColors(): TextFieldColors {
    val cs = MaterialTheme.colorScheme
    // Only the borders, the focused label and the cursor are changed; every other colour keeps the
    // Material default. The unfocused outline is onSurface at 12% alpha.
    return OutlinedTextFieldDefaults.colors(
        focusedBorderColor = cs.primary,
        unfocusedBorderColor = cs.onSurface.copy(alpha = 0.12f),
        focusedLabelColor = cs.primary,
        cursorColor = cs.primary
    )
}
