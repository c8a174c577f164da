package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Fingerprint
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Avatar sizes of the profile header variants. */
object SpacingDp {
    /**
     * Hero is twice the plain 48 dp avatar; compact sits between them.
     */
    val heroAvatar: Dp = 96.dp
    val compactAvatar: Dp = 56.dp
    val avatar: Dp = 48.dp
}

/** The mark drawn over a selected avatar. */
fun painterFingerprintCircleOutline(): ImageVector = Icons.Outlined.Fingerprint
