/*
 * Holds the arguments of one TypingDots call so it can run later as a composable, passing color,
 * modifier, dot size, spacing and the state value through unchanged.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

private class TypingDotsLambda(
    private val color: Color,
    private val modifier: Modifier,
    private val dotSize: Dp,
    private val spacing: Dp,
    private val stateA: Int,
) {
    @Composable
    operator fun invoke() {
        TypingDots(color, modifier, dotSize, spacing, stateA)
    }
}
