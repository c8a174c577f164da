/*
 * Gives a surface a frosted-glass look by blurring what sits behind it through a shared haze
 * state, or paints a flat fill instead. It also reads the theme's bar colors into a GlassBarColors
 * value as raw packed numbers.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.media.currentMotionEffectsPolicy
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeChild
import ui.dranevio.dranevioColors

/**
 * Built with composed so each modified element reads the current motion policy within composition.
 * A null hazeState always yields the flat fill.
 */
fun Modifier.dranevioGlass(glassColor: Color, reversed: Boolean, hazeState: HazeState?): Modifier =
    composed {
        val motionPolicy = currentMotionEffectsPolicy()
        // Blur needs a haze source and the motion policy's permission; otherwise use a flat fill.
        if (hazeState != null && motionPolicy.chatBlur) {
            // The gradient alphas run top to bottom: 0.72 to 0.88 normally, and 0.88 to 0.72 when
            // reversed.
            val start = glassColor.copy(alpha = if (reversed) 0.88f else 0.72f)
            val end = glassColor.copy(alpha = if (reversed) 0.72f else 0.88f)
            val brush = Brush.verticalGradient(listOf(start, end))
            // The blur is applied first and the gradient is drawn over it, so the tinted glass
            // sits on top of the blurred backdrop.
            this
                .hazeChild(
                    state = hazeState,
                    style = HazeStyle(
                        backgroundColor = glassColor.copy(alpha = 0.8f),
                        tint = HazeTint(color = glassColor.copy(alpha = 0.50f)),
                        blurRadius = 18.dp,
                        noiseFactor = 0.02f,
                    ),
                )
                .background(brush)
        } else {
            background(glassColor, RectangleShape)
        }
    }

@Composable
fun rememberGlassBarColors(): GlassBarColors {
    val colors = MaterialTheme.dranevioColors
    // Each Color's packed ULong value is reinterpreted as a Long.
    return GlassBarColors(
        colors.background.value.toLong(),
        colors.content.value.toLong(),
        colors.mutedContent.value.toLong()
    )
}
