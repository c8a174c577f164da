/*
 * Replays GridOverlayPainter.AlertDialogFlowRow with the captured spacings and content, setting
 * bit 0 on the stored change flags so the call runs rather than skips.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class AlertDialogFlowRowLambda(
    val horizontalSpacing: Float,
    val verticalSpacing: Float,
    val content: (Composer, Int) -> Unit,
    val flags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        GridOverlayPainter.AlertDialogFlowRow(horizontalSpacing, verticalSpacing, content, p1, updateChangedFlags(flags or 0x1))
    }
}
