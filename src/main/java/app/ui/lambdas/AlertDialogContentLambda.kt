/*
 * Holds one full set of arguments for GridOverlayPainter.AlertDialogContent and calls it again
 * with them whenever the composer invokes this object, so it works as a restart block that re-runs
 * that composable.
 */
package app.ui.lambdas

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

class AlertDialogContentLambda(
    val title: (Composer, Int) -> Unit,
    val modifier: Modifier,
    val text: (Composer, Int) -> Unit,
    val dismissButton: (Composer, Int) -> Unit,
    val icon: (Composer, Int) -> Unit,
    val shape: Shape,
    val containerColor: Long,
    val tonalElevation: Float,
    val titleColor: Long,
    val textColor: Long,
    val buttonColor: Long,
    val iconColor: Long,
    val changedFlags: Int,
    val changedFlags2: Int,
    val defaultFlags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        // Only the first change word gets bit 0, which forces the callee to run instead of
        // skipping; the second word and the default mask pass through as stored, and p2 is
        // ignored.
        GridOverlayPainter.AlertDialogContent(title, modifier, text, dismissButton, icon, shape, containerColor, tonalElevation, titleColor, textColor, buttonColor, iconColor, p1, updateChangedFlags(changedFlags or 0x1), updateChangedFlags(changedFlags2), defaultFlags)
    }
}
