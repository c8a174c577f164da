/*
 * Draws a typing indicator: a label followed by three pulsing dots. TypingDots animates one shared
 * phase from 0 to 1 and offsets it for each dot, so the dots' size and opacity peak in turn from
 * the first dot to the third. The variant overload chooses a localized label and forwards to the
 * text overload. The text overload places the label, a 4 dp gap and the dots in a vertically
 * centered row.
 */
package app.ui

import com.dranevio.messenger.R
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import kotlin.math.sin

@Composable
fun TypingDots(
    color: Color,
    modifier: Modifier = Modifier,
    dotSize: Dp = 6.dp,
    dotSpacing: Dp = 4.dp,
    durationMillis: Int = 900,
) {
    val infiniteTransition = rememberInfiniteTransition(label = "typingDotsTransition")
    val phase by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis, 0, LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "typingDotsPhase",
    )

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(dotSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(3) { index ->
            // Each dot lags the previous one by a third of the cycle.
            val t = (phase - index * 0.33333334f + 1f) % 1f
            // Clipping the sine at 0 makes each dot swell for half the cycle, peaking at t = 0.25,
            // and rest at its minimum for the other half.
            val pulse = sin((t * 2.0 * PI).toFloat()).coerceAtLeast(0f)
            // Alpha runs from 0.35 to 1 and scale from 0.75 to 1, so with the default 6 dp the
            // radius spans 2.25 to 3 dp.
            val alpha = 0.35f + pulse * 0.65f
            val scale = 0.75f + pulse * 0.25f

            Canvas(modifier = Modifier.size(dotSize)) {
                val center = Offset(size.width / 2f, size.height / 2f)
                val radius = size.minDimension / 2f * scale
                drawCircle(color = color, radius = radius, center = center, alpha = alpha)
            }
        }
    }
}

@Composable
fun TypingIndicator(
    variant: String? = null,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // A non-null variant is passed as the format argument of the named string. This overload also
    // uses larger dots and spacing than the text overload's defaults.
    val label = if (variant != null) {
        stringResource(R.string.typing_indicator_named, variant)
    } else {
        stringResource(R.string.typing_indicator)
    }
    TypingIndicator(
        text = label,
        color = color,
        modifier = modifier,
        fontSize = 13.sp,
        dotSize = 5.dp,
        dotSpacing = 3.dp,
    )
}

@Composable
fun TypingIndicator(
    text: String,
    color: Color,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 13.sp,
    dotSize: Dp = 4.dp,
    dotSpacing: Dp = 2.dp,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            color = color,
            fontSize = fontSize,
        )
        Spacer(modifier = Modifier.width(4.dp))
        TypingDots(
            color = color,
            modifier = Modifier,
            dotSize = dotSize,
            dotSpacing = dotSpacing,
        )
    }
}
