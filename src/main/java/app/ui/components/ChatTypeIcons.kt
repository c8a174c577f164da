package app.ui.components

import androidx.compose.ui.graphics.vector.ImageVector
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Megaphone
import com.composables.icons.lucide.Users

/** The mark before a channel's name in the chat list. */
val channelIcon: ImageVector get() = Lucide.Megaphone

/** The mark before a group's name in the chat list. */
val groupIcon: ImageVector get() = Lucide.Users
