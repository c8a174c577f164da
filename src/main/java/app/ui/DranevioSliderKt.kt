/*
 * Draws a horizontal slider whose fill and thumb come from the caller's value and range, and
 * reports new values from taps or horizontal drags anywhere on its width. Data flows one way: the
 * caller owns value, gestures only call onValueChange, and the visuals move once the caller passes
 * the new value back.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
fun DranevioSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier,
    color: Color? = null
) {
    val activeColor = color ?: MaterialTheme.colorScheme.primary
    val trackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)
    // Keeps the division below safe for an empty range
    val rangeSize = (valueRange.endInclusive - valueRange.start).coerceAtLeast(0.0001f)
    // Share of the range already covered, so value 2.5 in range 0..10 gives 0.25, and values
    // outside the range clamp to 0 or 1.
    val fraction = ((value - valueRange.start) / rangeSize).coerceIn(0.0f, 1.0f)
    // The gesture blocks restart only when the width or the range changes, so they read the
    // callback through this state to reach the latest lambda without restarting.
    val updatedOnValueChange = rememberUpdatedState(onValueChange)
    BoxWithConstraints(
        modifier = modifier.fillMaxWidth(1.0f).height(24.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        val maxWidthPx: Float = with(LocalDensity.current) { maxWidth.toPx() }
        // Transparent touch area that maps taps and drags to a value
        Box(
            Modifier.fillMaxSize()
                .pointerInput(maxWidthPx, valueRange) {
                    // Maps tap x linearly onto the range: on a 300px slider over 0..10, a tap at
                    // x=75 gives position 0.25, so 2.5 is reported.
                    detectTapGestures { offset ->
                        val position = (offset.x / maxWidthPx).coerceIn(0.0f, 1.0f)
                        updatedOnValueChange.value(valueRange.start + position * rangeSize)
                    }
                }
                .pointerInput(maxWidthPx, valueRange) {
                    detectHorizontalDragGestures { change, _ ->
                        change.consume()
                        // Uses the absolute pointer x rather than the drag delta, so the value
                        // follows the finger even when the drag starts away from the thumb.
                        val position = (change.position.x / maxWidthPx).coerceIn(0.0f, 1.0f)
                        updatedOnValueChange.value(valueRange.start + position * rangeSize)
                    }
                }
        )
        Box(
            Modifier.fillMaxWidth(1.0f)
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(trackColor)
        )
        Box(
            Modifier.fillMaxWidth(fraction)
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(activeColor)
        )
        // The offset spans maxWidth minus the thumb's own 20dp so the thumb stays inside: at 200dp
        // wide and fraction 0.25 it sits at 45dp, and at fraction 1 its right edge meets the end.
        Box(
            Modifier.offset(x = (maxWidth - 20.dp) * fraction)
                .shadow(3.dp, CircleShape)
                .size(20.dp)
                .clip(CircleShape)
                .background(activeColor)
        )
    }
}
