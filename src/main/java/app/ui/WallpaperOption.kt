/*
 * Pairs a wallpaper id with its color; as a data class, equality compares both.
 */
package app.ui

import androidx.compose.ui.graphics.Color

data class WallpaperOption(
    val id: String,
    val color: Color,
)
