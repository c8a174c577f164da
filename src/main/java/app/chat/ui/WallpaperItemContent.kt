/*
 * Draws one tile of a lazy wallpaper list: a 48 by 72 dp rounded box filled with a linear gradient
 * from the wallpaper's color to a fixed dark color, which reports the wallpaper's id through
 * onSelect when clicked. The tile whose id equals selectedKey gets a dimmed overlay with a white
 * check icon. The lazy list calls invoke once per index.
 */
package app.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.WallpaperOption

class WallpaperItemContent(
    private val wallpapers: List<WallpaperOption>,
    private val onSelect: (String) -> Unit,
    private val selectedKey: String
) {
    @Composable
    fun invoke(item: LazyItemScope, index: Int) {
        // Throws if index is outside the list; the caller uses wallpapers.size as the item count,
        // so indices stay in range.
        val wallpaper = wallpapers[index]
        // Captures this tile's id, so a click reports the wallpaper that was drawn.
        val onClick = { onSelect(wallpaper.id) }
        Box(
            modifier = Modifier
                .size(48.dp, 72.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Brush.linearGradient(listOf(wallpaper.color, Color(0xFF11161E))))
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // Selection is an exact string match, so if several options share an id, each of them
            // shows as selected.
            if (selectedKey == wallpaper.id) {
                // Dimmed overlay with a check mark on the selected wallpaper
                Box(
                    modifier = Modifier.fillMaxSize().background(Color(0x66000000)),
                    contentAlignment = Alignment.Center
                ) {
                    // With a null content description, accessibility services do not announce the
                    // check.
                    Icon(Icons.Filled.Check, contentDescription = null, modifier = Modifier.size(24.dp), tint = Color.White)
                }
            }
        }
    }
}
