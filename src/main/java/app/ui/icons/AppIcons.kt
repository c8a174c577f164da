/*
 * Maps each role in the chat chrome and the message menu to a Material icon, one accessor per
 * role, so callers ask for a role rather than a concrete vector.
 */
package app.ui.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Comment
import androidx.compose.material.icons.automirrored.filled.Forward
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AddReaction
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CommentsDisabled
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.ui.graphics.vector.ImageVector

/** Icons of the chat chrome (pinned bar, scroll button, composer, message menu). */
object AppIcons {
    /**
     * pinned() and pinIcon() below return the same PushPin vector, but they are separate
     * accessors, so changing one leaves the other as it is.
     */
    fun pinned(): ImageVector = Icons.Filled.PushPin
    fun close(): ImageVector = Icons.Filled.Close
    fun arrowDown(): ImageVector = Icons.Filled.KeyboardArrowDown
    /**
     * chevronRight is a property, unlike the function accessors around it. Its AutoMirrored icon
     * flips in right-to-left layouts.
     */
    val chevronRight: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowRight
    fun chevronUpIcon(): ImageVector = Icons.Filled.KeyboardArrowUp
    fun infoIcon(): ImageVector = Icons.Filled.Info
    /**
     * Send is auto-mirrored too, so its arrow points the reading way.
     */
    fun sendIcon(): ImageVector = Icons.AutoMirrored.Filled.Send

    // Message menu entries.
    fun replyIcon(): ImageVector = Icons.AutoMirrored.Filled.Reply
    /**
     * commentsIcon and commentsOffIcon make the pair for turning a post's comments on and off.
     */
    fun commentsIcon(): ImageVector = Icons.AutoMirrored.Filled.Comment
    fun commentsOffIcon(): ImageVector = Icons.Filled.CommentsDisabled
    fun copyIcon(): ImageVector = Icons.Filled.ContentCopy
    /**
     * Saving is shown as a download arrow.
     */
    fun saveIcon(): ImageVector = Icons.Filled.Download
    /**
     * Forward is auto-mirrored, like reply above it.
     */
    fun forwardIcon(): ImageVector = Icons.AutoMirrored.Filled.Forward
    fun pinIcon(): ImageVector = Icons.Filled.PushPin
    fun editIcon(): ImageVector = Icons.Filled.Edit
    fun reactIcon(): ImageVector = Icons.Filled.AddReaction
    /**
     * Delete is the last entry of the message menu group.
     */
    fun deleteIcon(): ImageVector = Icons.Filled.Delete
}
