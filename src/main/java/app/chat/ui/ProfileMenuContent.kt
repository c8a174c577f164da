/*
 * Builds a two-item action menu for a user's profile, each item carrying a click action that
 * captures the clipboard, user, context and expandedMenu state.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import app.ui.DranevioActionMenu
import app.ui.lambdas.ContextActionLambda
import com.dranevio.messenger.network.User
import com.composables.icons.lucide.Copy
import com.composables.icons.lucide.Link
import com.composables.icons.lucide.Lucide

@Composable
public fun ProfileMenuContent(
  user: User,
  context: Context,
  clipboard: ClipboardManager,
  profileLink: String,
  expandedMenu: MutableState<Boolean>,
) {
  // Only the Copy-icon item's action receives profileLink; the Link-icon item's
  // ContextActionLambda gets the same values without it. Both labels come from raw resource ids.
  DranevioActionMenu(
    items = listOf(
        createActionItem(
            false,
            label = stringResource(2131886794),
            icon = Lucide.Copy,
            onClick = ProfileLinkAction(clipboard, user, context, profileLink, expandedMenu)
        ),
        createActionItem(
            false,
            label = stringResource(2131886793),
            icon = Lucide.Link,
            onClick = ContextActionLambda(clipboard, user, context, expandedMenu)
        ),
    ),
  )
}
