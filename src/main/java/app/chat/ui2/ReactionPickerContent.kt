/*
 * Draws a rounded pill of quick reaction buttons, one per entry in the shared emoji list. Tapping
 * a button sends that emoji string to onReact.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.ui.theme.ReactionEmojis

@Composable
private fun AnimatedVisibilityScope.ReactionPickerContent(onReact: (String) -> Unit) {
	// Clip comes before background so the surface fill gets rounded corners. Padding comes after
	// it, so the 10dp and 8dp insets sit inside the fill.
	Row(
		modifier = Modifier
			.clip(RoundedCornerShape(28.dp))
			.background(MaterialTheme.colorScheme.surface)
			.padding(horizontal = 10.dp, vertical = 8.dp),
		horizontalArrangement = Arrangement.spacedBy(6.dp),
		verticalAlignment = Alignment.CenterVertically
	) {
		// Buttons follow the list order. An empty list still draws a padded, empty pill.
		ReactionEmojis.list.forEach { emoji ->
			QuickPickerEmojiButton(emoji) { onReact(emoji) }
		}
	}
}
