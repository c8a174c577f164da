package app.chat.ui

import androidx.compose.ui.graphics.vector.ImageVector
import com.composables.icons.lucide.Bell
import com.composables.icons.lucide.BellOff
import com.composables.icons.lucide.Camera
import com.composables.icons.lucide.CheckCheck
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Pin
import com.composables.icons.lucide.Trash2

/** Icons of the chat-list context menu and the chat header's menu; the arrows are built once and kept here. */
object ChatMenuIcons {
    var arrowUp: ImageVector? = null
    var arrowDown: ImageVector? = null

    fun pinIcon(): ImageVector = Lucide.Pin
    fun deleteIcon(): ImageVector = Lucide.Trash2
    fun muteIcon(): ImageVector = Lucide.BellOff
    fun unmuteIcon(): ImageVector = Lucide.Bell
    fun markReadIcon(): ImageVector = Lucide.CheckCheck
    fun photoIcon(): ImageVector = Lucide.Camera
}

/** The menu's rows: label, icon and action, in the theme's colour. */
fun ComposeHelpers.createActionItem(text: String, icon: ImageVector, onClick: () -> Unit): app.ui.MenuItem =
    app.ui.MenuItem(text, icon, onClick)
