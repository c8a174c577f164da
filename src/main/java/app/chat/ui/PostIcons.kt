/*
 * Names the posts feed's icons by their role, and each getter returns a vector from the library.
 * All of them come from Lucide except the heart, which is Material's filled one. Changing a glyph
 * means editing one line here.
 */
package app.chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.ui.graphics.vector.ImageVector
import com.composables.icons.lucide.ArrowLeft
import com.composables.icons.lucide.ChevronRight
import com.composables.icons.lucide.Ellipsis
import com.composables.icons.lucide.EllipsisVertical
import com.composables.icons.lucide.Eye
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.MessageSquare
import com.composables.icons.lucide.Paperclip
import com.composables.icons.lucide.Pin
import com.composables.icons.lucide.Send
import com.composables.icons.lucide.X

/** Icons of the posts feed: card header, actions, composer and top bar. */
object PostIcons {
    val Pin: ImageVector get() = Lucide.Pin
    /**
     * Horizontal dots; MoreVertical below gives the vertical variant.
     */
    val More: ImageVector get() = Lucide.Ellipsis
    /** The filled heart of a liked post. */
    val Heart: ImageVector get() = Icons.Filled.Favorite
    val Send: ImageVector get() = Lucide.Send
    val Eye: ImageVector get() = Lucide.Eye
    /**
     * The comment action uses the square speech bubble rather than the round one.
     */
    val Comment: ImageVector get() = Lucide.MessageSquare
    val Chevron: ImageVector get() = Lucide.ChevronRight
    val Close: ImageVector get() = Lucide.X
    val Attach: ImageVector get() = Lucide.Paperclip
    val Back: ImageVector get() = Lucide.ArrowLeft
    val MoreVertical: ImageVector get() = Lucide.EllipsisVertical
}
