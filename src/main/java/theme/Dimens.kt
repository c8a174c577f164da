package theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Sizes shared by list cards. */
object Dimens {
    /** Author avatar of a post card. */
    val avatarSize: Dp = 40.dp
}
