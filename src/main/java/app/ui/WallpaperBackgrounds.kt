/*
 * Paints a named wallpaper as a diagonal gradient. The gradient starts at the color listed for
 * that name in a fixed table and ends at one shared second color.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val wallpaperColors = listOf(
    WallpaperOption("blue", Color(4282014332L)),
    WallpaperOption("brown", Color(4286339642L)),
    WallpaperOption("green", Color(4282023002L)),
    WallpaperOption("purple", Color(4286331482L)),
    WallpaperOption("violet", Color(4284103292L)),
    WallpaperOption("dark_blue", Color(4282006140L)),
)

@Composable
fun WallpaperBackground(wallpaperName: String?, modifier: Modifier = Modifier) {
    // Unknown or missing wallpaper names draw nothing.
    val wallpaper = findWallpaperByName(wallpaperName) ?: return

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        wallpaper.color,
                        Color(4279309854L),
                    ),
                    start = Offset(0f, 0f),
                    end = Offset(
                        Float.POSITIVE_INFINITY,
                        Float.POSITIVE_INFINITY,
                    ),
                ),
            ),
    )
}

fun findWallpaperByName(name: String?): WallpaperOption? {
    // Matching is exact and case-sensitive. If ids repeat, the first entry in wallpaperColors
    // wins, and null or unmatched names yield null.
    if (name == null) return null
    for (i in wallpaperColors) {
        if (i.id == name) return i
    }
    return null
}
