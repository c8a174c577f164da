package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Defers a DranevioMenuRow call with the captured label, icon, tint, click handler and both state
 * values.
 */
private class MenuRowLambda(
    private val label: String,
    private val icon: ImageVector,
    private val tint: Color,
    private val onClick: () -> Unit,
    private val stateA: Int,
    private val stateB: Int,
) {
    @Composable
    operator fun invoke() {
        DranevioMenuRow(label, icon, tint, onClick, stateA, stateB)
    }
}
