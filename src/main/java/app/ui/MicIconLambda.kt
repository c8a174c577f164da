/*
 * Supplies the icon body for AnimatedContent, using a stroke-only microphone vector that is built
 * lazily on first use. For each target state the body picks one of three icons. It also sets the
 * content description and the color from the listening flags captured when micIconContent is
 * called.
 */
package app.ui

import com.dranevio.messenger.R

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Holds the vector once MicIcon has been read for the first time, and stays null until then.
 */
private var micIcon: ImageVector? = null

// Outlined microphone, built once and cached
private val MicIcon: ImageVector
    get() {
        micIcon?.let { return it }
        // Black is only the base stroke, because Icon tints the paths with the color it is given.
        val built = ImageVector.Builder(
            name = "Mic",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).apply {
            // Capsule body: from (12,2) it arcs to (9,5), runs down to (9,12), arcs under to
            // (15,12), goes up to (15,5) and arcs back, so it spans x 9 to 15 and y 2 to 15.
            path(
                fill = null,
                stroke = SolidColor(Color(0xFF000000)),
                strokeLineWidth = 2.0f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 1.0f
            ) {
                moveTo(12.0f, 2.0f)
                arcToRelative(3.0f, 3.0f, 0.0f, false, false, -3.0f, 3.0f)
                verticalLineToRelative(7.0f)
                arcToRelative(3.0f, 3.0f, 0.0f, false, false, 6.0f, 0.0f)
                verticalLineTo(5.0f)
                arcToRelative(3.0f, 3.0f, 0.0f, false, false, -3.0f, -3.0f)
                close()
            }
            path(
                fill = null,
                stroke = SolidColor(Color(0xFF000000)),
                strokeLineWidth = 2.0f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 1.0f
            ) {
                // U-shaped holder: a radius-7 arc from (19,12) to (5,12) sweeps through the bottom
                // and reaches y 19, where the stem below starts.
                moveTo(19.0f, 10.0f)
                verticalLineToRelative(2.0f)
                arcToRelative(7.0f, 7.0f, 0.0f, false, true, -14.0f, 0.0f)
                verticalLineToRelative(-2.0f)
            }
            path(
                fill = null,
                stroke = SolidColor(Color(0xFF000000)),
                strokeLineWidth = 2.0f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 1.0f
            ) {
                moveTo(12.0f, 19.0f)
                lineTo(12.0f, 22.0f)
            }
        }.build()
        micIcon = built
        return built
    }

internal fun micIconContent(
    isListening: Boolean,
    isRunningTask: Boolean,
    tint: Color
): @Composable AnimatedContentScope.(Boolean) -> Unit = { targetState ->
    val icon = if (isListening && isRunningTask) {
        // While a task runs during listening, BusyIcon wins over targetState. Otherwise each
        // animated state gets ActiveIcon or MicIcon, so the outgoing and incoming content can
        // differ during a transition.
        BusyIcon
    } else if (targetState) {
        ActiveIcon
    } else {
        MicIcon
    }
    val label = if (isListening) {
        // The description and the white color follow isListening rather than targetState, so both
        // sides of a transition share them.
        stringResource(R.string.description_voice_button)
    } else {
        stringResource(R.string.voice_button_label)
    }
    val contentColor = if (isListening) Color.White else tint
    Icon(icon, label, Modifier.size(22.dp), contentColor)
}
