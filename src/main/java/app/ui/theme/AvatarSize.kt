package app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Avatar diameters: comment rows (Small), list rows and post headers (Medium), chat rows (Large). */
object AvatarSize {
    /**
     * Large is the same 56 dp as SpacingDp.compactAvatar.
     */
    val Small: Dp = 36.dp
    val Medium: Dp = 44.dp
    val Large: Dp = 56.dp
}
