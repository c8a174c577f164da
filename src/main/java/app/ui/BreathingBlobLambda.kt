/*
 * Holds the arguments of one BreathingBlob call so it can run later as a composable, passing size,
 * color, modifier and both state values through unchanged.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

private class BreathingBlobLambda(
    private val size: Float,
    private val color: Color,
    private val modifier: Modifier,
    private val stateA: Int,
    private val stateB: Int,
) {
    @Composable
    operator fun invoke() {
        BreathingBlob(size, color, modifier, stateA, stateB)
    }
}
