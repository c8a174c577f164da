package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of the chat chrome (pinned bar, scroll button, composer, message menu). */
object AppIcons {
    fun pinned(): ImageVector = Icons.Filled.PushPin
    fun close(): ImageVector = Icons.Filled.Close
    fun arrowDown(): ImageVector = Icons.Filled.KeyboardArrowDown
    fun infoIcon(): ImageVector = Icons.Filled.Info
    fun sendIcon(): ImageVector = Icons.AutoMirrored.Filled.Send
}
