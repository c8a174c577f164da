package app.chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons the auth screens draw. */
object AppIcons {
    /** The back arrow of a top bar; mirrored in right-to-left layouts. */
    fun backArrow(): ImageVector = Icons.AutoMirrored.Filled.ArrowBack
}
