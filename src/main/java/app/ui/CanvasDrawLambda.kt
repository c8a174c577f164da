/*
 * Runs a single-argument callback whose behavior depends on `kind`. One branch paints an amplitude
 * waveform onto a DrawScope. The other branch shifts an animated IntOffset, stores it in the
 * shared AnimatedState, and then notifies that state's listener.
 */
package app.ui

import androidx.compose.ui.unit.IntOffset

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * Kind 0 draws the latest amplitudes in `data` as rounded bars in `color`;
 * other kinds add the animated value to `color` and pass it to the state in `data`.
 */
private class CanvasDrawLambda(
    private val kind: Int,
    private val color: Long,
    private val data: Any?,
) : (Any?) -> Unit {
    override operator fun invoke(scope: Any?) {
        when (kind) {
            0 -> {
                val drawScope = scope as DrawScope
                // Each bar is 3dp wide with a 2dp gap, so bars advance in 5dp steps. Converting
                // those sizes to pixels needs the scope's density.
                val barWidth = with(drawScope) { 3f.dp.toPx() }
                val barGap = with(drawScope) { 2f.dp.toPx() }
                val step = barWidth + barGap
                val canvasWidth = drawScope.size.width
                // This is the number of whole steps that fit across the canvas, kept at 1 or more
                // even when the width is zero. For example, 100px at 5px per step gives 20 bars.
                val barCount = (canvasWidth / step).toInt().coerceAtLeast(1)
                val samples = data as List<Float>
                val tail = samples.takeLast(barCount)
                val totalBarsWidth = tail.size * step
                // Bars are right-aligned so the newest sample sits at the right edge. With 12
                // samples at 5px each, drawing starts at 100 - 60 = 40.
                val startX = canvasWidth - totalBarsWidth
                var x = startX
                for (amp in tail) {
                    // Height is the amplitude times the canvas height, with a 4px floor so silent
                    // samples stay visible. For example, amp 0.5 on a 40px canvas gives 20px with
                    // the top at 10, which centers the bar vertically.
                    val barHeight = (amp * drawScope.size.height).coerceAtLeast(4f)
                    val topLeft = Offset(x, (drawScope.size.height - barHeight) / 2f)
                    val barSize = Size(barWidth, barHeight)
                    val corner = barWidth / 2f
                    val cornerRadius = CornerRadius(corner, corner)
                    drawScope.drawRoundRect(
                        color = Color(color.toULong()),
                        topLeft = topLeft,
                        size = barSize,
                        cornerRadius = cornerRadius,
                    )
                    x += step
                }
            }

            else -> {
                val animState = data as AnimatedState
                // The scope must be an Animatable holding an IntOffset, and `color` is read as a
                // packed IntOffset and added to that value.
                val current = IntOffset(((scope as androidx.compose.animation.core.Animatable<*, *>).value as IntOffset).packedValue) + IntOffset(color)
                // The offset is stored before the listener runs, so the listener reads the updated
                // value.
                animState.setOffset(current)
                animState.onOffsetChanged.invoke()
            }
        }
    }
}
