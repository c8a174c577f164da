/*
 * Builds the post's menu entries and hands them to DranevioActionMenu. Every entry wraps its
 * callback together with isDropdownOpen, so the dropdown state travels with each action. Labels
 * and icons switch on the post's is_pinned and comments_enabled flags, and only the share entry
 * also gets the clipboard and the post itself.
 */
package app.chat.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import app.icons.notificationOff
import app.navigation.ScreenActions
import app.ui.DranevioActionMenu
import app.ui.MenuItem
import app.ui.util.CardColors
import app.ui.util.FileUtils
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.MessageSquare
import com.composables.icons.lucide.Pin
import com.dranevio.messenger.network.Post

/**
 * Popup menu with post management actions: Edit, Pin/Unpin, comments toggle, Share, Delete.
 */
@Composable
fun PostActionsMenu(
    post: Post,
    clipboard: ClipboardManager,
    onShare: () -> Unit,
    onPin: () -> Unit,
    onDelete: () -> Unit,
    onEdit: () -> Unit,
    onComments: () -> Unit,
    isDropdownOpen: MutableState<Boolean>,
) {
    // The order of the add calls is the order of the list passed to the menu, so moving a call
    // moves its entry.
    val menus = buildList {
        // Edit
        add(createActionItem(false, stringResource(2131886664), com.google.crypto.tink.shaded.protobuf.o0_2.x(), GuardedAction(onEdit, isDropdownOpen, 5)))

        // Pin/Unpin
        add(createActionItem(false, stringResource(if (post.is_pinned) 2131886666 else 2131886665), Lucide.Pin, GuardedAction(onPin, isDropdownOpen, 6)))

        // Comments toggle
        val commentsLabel = stringResource(
            if (post.comments_enabled) 2131886264
            else 2131886267
        )
        // The icon follows the same flag as the label above it. A post with comments enabled gets
        // MessageSquare, and one with them disabled gets notificationOff.
        val commentsIcon = if (post.comments_enabled) Lucide.MessageSquare else notificationOff()
        add(createActionItem(false, commentsLabel, commentsIcon, GuardedAction(onComments, isDropdownOpen, 7)))

        // Share
        add(createActionItem(false, stringResource(2131886662), FileUtils.shareIcon(), ScreenActions(clipboard, post, onShare, isDropdownOpen, 5)))

        // Delete — destructive action
        add(MenuItem(stringResource(2131886663), CardColors.deleteIcon(), MaterialTheme.colorScheme.error, GuardedAction(onDelete, isDropdownOpen, 8)))
    }
    // The list is not remembered, so it is rebuilt on every recomposition and picks up new flag
    // values or callbacks at once.
    DranevioActionMenu(menuItems = menus)
}
