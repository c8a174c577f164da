/*
 * Draws a waveform as evenly spaced rounded bars centred on the canvas midline, one bar per
 * sample. Each bar is coloured by whether it falls within the played fraction.
 */
package app.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

class WaveformBars(
    private val data: FloatArray,
    private val progress: Float,
    private val playedColor: Color,
    private val unplayedColor: Color
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        if (data.isEmpty()) return
        // Width left after the fixed 2.5 px gaps is shared among the bars. For example, 10 samples
        // on 120 px leave 97.5 px, giving bars 9.75 px wide.
        val totalGap = scope.size.width - (data.size - 1) * 2.5f
        val barWidth = (totalGap / data.size).coerceAtLeast(1.5F)
        val gap = 2.5f
        val centerY = scope.size.height / 2f
        var index = 0
        for (amplitude in data) {
            val xPosition = index * (barWidth + gap)
            // An amplitude of 0 gives a bar 24% of the height and 1 gives full height, with a 2 px
            // minimum.
            val targetHeight = 0.24f + 0.76f * amplitude
            val barHeight = (scope.size.height * targetHeight).coerceAtLeast(2F)
            // A bar counts as played once its right-end fraction is within progress. With 10 bars
            // and progress 0.3, bars 0 to 2 are played.
            val color = if ((index + 1) / data.size.toFloat() <= progress) {
                playedColor
            } else {
                unplayedColor
            }
            val topLeft = Offset(xPosition, centerY - barHeight / 2f)
            val barSize = Size(barWidth, barHeight)
            // A radius of half the width rounds each bar's ends fully.
            val cornerRadius = CornerRadius(barWidth / 2f, barWidth / 2f)
            scope.drawRoundRect(color, topLeft, barSize, cornerRadius)
            index++
        }
    }
}
