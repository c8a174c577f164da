package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * The "kitty" theme's chat wallpaper: the theme background with a sparse pattern of small hearts
 * and plus signs on a 90 px grid, alternating per cell, drawn in the theme's primary colour.
 */
@Composable
fun KittyWallpaper(modifier: Modifier = Modifier) {
    val background = MaterialTheme.colorScheme.background
    val ink = MaterialTheme.colorScheme.primary.copy(alpha = 0.10f)
    Canvas(modifier.fillMaxSize().background(background, RectangleShape)) {
        val step = 90f
        var row = 0
        var y = step / 2
        while (y < size.height + step) {
            // Odd rows shift by half a cell so the marks form a staggered lattice.
            var x = if (row % 2 == 0) step / 2 else step
            var col = 0
            while (x < size.width + step) {
                if ((row + col) % 2 == 0) kittyHeart(Offset(x, y), 10f, ink) else kittyCross(Offset(x, y), 6f, ink)
                x += step
                col++
            }
            y += step
            row++
        }
    }
}

/** A heart centred on [center]; [size] 10 puts the tip 6 below the centre and the notch 3 above. */
private fun DrawScope.kittyHeart(center: Offset, size: Float, color: Color) {
    val path = Path()
    val x = center.x
    val y = center.y
    path.moveTo(x, y + 0.6f * size)
    path.cubicTo(x - 1.2f * size, y - 0.2f * size, x - 0.6f * size, y - size, x, y - 0.3f * size)
    path.cubicTo(x + 0.6f * size, y - size, x + 1.2f * size, y - 0.2f * size, x, y + 0.6f * size)
    path.close()
    drawPath(path, color)
}

/** A plus sign of half-length [half] centred on [center], stroke width 1.4. */
private fun DrawScope.kittyCross(center: Offset, half: Float, color: Color) {
    drawLine(color, Offset(center.x - half, center.y), Offset(center.x + half, center.y), 1.4f)
    drawLine(color, Offset(center.x, center.y - half), Offset(center.x, center.y + half), 1.4f)
}
