package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Re-invokes SkeletonRow with the captured arguments when its scope recomposes.
class SkeletonRowLambda(
    private val height: Float,
    private val modifier: Modifier,
) {
    /**
     * Holds no state; a new height or modifier needs a new instance.
     */
    @Composable
    operator fun invoke() {
        SkeletonRow(
            shimmerX = height,
            modifier = modifier,
        )
    }
}
