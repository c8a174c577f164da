/*
 * Draws a message action sheet: a quick reaction picker on top, an 8 dp gap, then a menu of one to
 * three items. Every callback is wrapped in a remembered action object that also holds onReply and
 * a small number telling the wrappers apart. Reactions go through EmojiSelectAction and menu items
 * through ProfileHeaderLambda. The first item is always present, while the second and third depend
 * on showEdit and showDelete.
 */
package app.chat.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.chat.ui2.ReactionQuickPicker
import app.ui.util.UiUtils
import app.ui.components.DranevioActionMenu
import app.ui.MenuItem
import app.ui.icons.ActionIcons

class ActionMenuContent(
    val onReaction: Function1<Any?, Unit>,
    val onReply: MutableState<Any?>,
    val onEdit: () -> Unit,
    val showEdit: Boolean,
    val onDelete: () -> Unit,
    val showDelete: Boolean,
    val onShowDetails: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        Column(horizontalAlignment = Alignment.Start) {
            // The picker's action is remembered with onReaction as its only key, so a new onReply
            // alone does not rebuild it.
            ReactionQuickPicker(
                true,
                remember(onReaction) { EmojiSelectAction(onReaction, onReply, 1) },
            )
            Spacer(Modifier.height(8.dp))
            val items = buildList<MenuItem> {
                // Added unconditionally; its click runs the wrapper built from onEdit with number
                // 1.
                add(
                    MenuItem(
                        text = stringResource(2131886262),
                        icon = UiUtils.buildReplyIcon(),
                        onClick = remember(onEdit) { ProfileHeaderLambda(onEdit, onReply, 1) }
                    )
                )
                // When true, an item whose click wraps onDelete with number 2 is appended.
                if (showEdit) {
                    add(
                        MenuItem(
                            text = stringResource(2131886259),
                            icon = com.google.crypto.tink.shaded.protobuf.o0_2.x(),
                            onClick = remember(onDelete) { ProfileHeaderLambda(onDelete, onReply, 2) }
                        )
                    )
                }
                // This item is the only one given its own color, the theme's error color, and its
                // click wraps onShowDetails with number 3.
                if (showDelete) {
                    val text = stringResource(2131886258)
                    val icon = ActionIcons.destructiveIcon()
                    val color = MaterialTheme.colorScheme.error
                    add(
                        MenuItem(
                            text = text,
                            icon = icon,
                            color = color,
                            onClick = remember(onShowDetails) { ProfileHeaderLambda(onShowDetails, onReply, 3) }
                        )
                    )
                }
            }
            DranevioActionMenu(
                items = items,
            )
        }
    }
}
