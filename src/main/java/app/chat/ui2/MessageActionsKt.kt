/*
 * Shows a popup with a row of quick emoji reactions above an action menu for one message. Tapping
 * an emoji reports it through onReactionSelected and then calls onDismiss. The menu entries are
 * built inside remember, so they are rebuilt only when the message, the flags, the labels or the
 * tint colour change. Each entry's click goes straight to the matching callback parameter. Which
 * entries appear depends on the message's text, media, comment state and channel ownership, and on
 * isOutgoing, isSelected and canEdit.
 */
package app.chat.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.DranevioActionMenu
import app.ui.MenuItem
import app.media.DranevioEmojiText
import app.ui.icons.AppIcons
import app.ui.theme.ReactionEmojis
import ui.dranevio.dranevioColors
import com.dranevio.messenger.R
import com.dranevio.messenger.network.Message
import app.ui.pressClickable

/**
 * 弹出框中展示的消息操作菜单，上方带有一行快速表情反应。
 * 根据消息是否已固定，显示“固定”或“取消固定”选项。
 */
@Composable
fun MessageActionsPopup(
    message: Message,
    isOutgoing: Boolean,
    isSelected: Boolean,
    onDismiss: () -> Unit,
    onReply: () -> Unit,
    onForward: () -> Unit,
    onPin: () -> Unit,
    onSave: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onReact: () -> Unit = {},                           // Кнопка для вызова выбора эмоджи.
    onReactionSelected: (String) -> Unit = {},
    onInfo: () -> Unit = {},
    onShare: () -> Unit = {},
    canEdit: Boolean = false,
    onComments: () -> Unit = {}
) {
    // Labels are resolved here, outside remember, because stringResource is composable and
    // remember's calculation block does not allow composable calls. They also serve as remember
    // keys, so a locale change rebuilds the menu.
    val labelReply = stringResource(R.string.message_reply)
    val labelCopy = stringResource(R.string.message_copy)
    val labelInfo = stringResource(R.string.message_info)
    val labelSave = stringResource(R.string.chat_save)
    val labelForward = stringResource(R.string.message_forward)
    val labelPin = stringResource(R.string.message_pin)
    val labelUnpin = stringResource(R.string.chat_unpin)
    val labelEdit = stringResource(R.string.message_edit)
    val labelDelete = stringResource(R.string.message_delete)
    val labelReact = stringResource(R.string.message_react)
    // This label toggles: when comments_enabled is true it offers to disable comments, otherwise
    // to enable them.
    val labelComments = stringResource(if (message.comments_enabled) R.string.post_disable_comments else R.string.post_enable_comments)
    // Размер эмоджи не зависит от масштаба шрифта
    val emojiSize = (25f / LocalDensity.current.fontScale).sp

    // End alignment keeps the reaction row and the menu flush on the same side when their widths
    // differ.
    Column(horizontalAlignment = Alignment.End) {
        // Ряд быстрых эмоджи-реакций
        Row(
            modifier = Modifier
                .shadow(14.dp, RoundedCornerShape(22.dp))
                .clip(RoundedCornerShape(22.dp))
                .background(MaterialTheme.dranevioColors.popupBackground)
                .padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Each reaction gets its own 36dp tap target, in the order of ReactionEmojis.list.
            for (emoji in ReactionEmojis.list) {
                Box(
                    modifier = Modifier.size(36.dp).pressClickable(
                        {
                            // The choice is reported before onDismiss, so the popup closes only
                            // after the reaction has been passed on.
                            onReactionSelected(emoji)
                            onDismiss()
                        },
                        pressedScale = 0.78f,
                    ),
                    contentAlignment = Alignment.Center
                        ) {
                    // emojiSize divides 25 by the font scale. At fontScale 1.25 it is 20sp, which
                    // that scale renders back at the size 25sp has at scale 1.0.
                    DranevioEmojiText(
                        text = emoji,
                        fontSize = emojiSize
                    )
                        }
            }
        }
        // Vertical gap separating the reaction row from the action menu.
        Spacer(
            modifier = Modifier.height(8.dp)
        )

        // The theme colour is read in composition because MaterialTheme access cannot run inside
        // remember's block. Keying on it rebuilds the menu when the theme changes.
        val iconColor = MaterialTheme.dranevioColors.danger
        // Список пересобирается только при смене сообщения, флагов, подписей или цвета
        val items = remember(
            message, isOutgoing, isSelected, canEdit,
            labelReply, labelCopy, labelInfo, labelSave, labelForward, labelPin,
            labelUnpin, labelEdit, labelDelete, labelReact, labelComments, iconColor
        ) {
            // Entries are added in this order: reply, comments toggle, copy, info, save, forward,
            // pin or unpin, then edit or react, then delete. Reply, info, forward, pin and delete
            // are added for every message. When isSelected is true, the pin entry shows the unpin
            // label but still calls onPin.
            buildList {
                // Основные действия
                add(
                    MenuItem(
                        labelReply,
                        AppIcons.replyIcon(),
                        onReply
                    )
                )

                // Both conditions must hold: canEdit alone, or channel ownership alone, does not
                // add the comments toggle.
                if (canEdit && message.is_channel_owner) {
                    add(MenuItem(labelComments, if (message.comments_enabled) AppIcons.commentsOffIcon() else AppIcons.commentsIcon(), onComments))
                }

// Копировать — только если есть текст
                val text = message.content
                // Content that is null, empty or whitespace only gets no copy entry.
                if (text != null && !text.isBlank()) {
                    add(
                        MenuItem(
                            labelCopy,
                            AppIcons.copyIcon(),
                            onShare
                        )
                    )
                }
                add(
                    MenuItem(
                        labelInfo,
                        AppIcons.infoIcon(),
                        onInfo
                    )
                )

                // Сохранить — только для сообщений с медиа
                val hasMedia = message.media_url != null || !message.media_urls.isNullOrEmpty()
                // Media counts as present if media_url is non-null or media_urls is a non-null,
                // non-empty list. A null media_url with an empty list adds no save entry.
                if (hasMedia) {
                    add(MenuItem(labelSave, AppIcons.saveIcon(), onSave))
                }

                add(
                    MenuItem(
                        labelForward,
                        AppIcons.forwardIcon(),
                        onForward
                    )
                )
// Закрепить / Открепить — логика зависит от состояния закрепления
                add(
                    MenuItem(
                        if (isSelected) labelUnpin else labelPin,
                        AppIcons.pinIcon(),
                        onPin
                    )
                )

                // Действия для своих сообщений
                if (isOutgoing) {
                    // Exactly one of edit or react is added. Outgoing messages get edit, all
                    // others get react.
                    add(
                        MenuItem(
                            labelEdit,
                            AppIcons.editIcon(),
                            onEdit
                        )
                    )
                } else {
                    // Реакция — только для чужих сообщений
                    add(
                        MenuItem(
                            labelReact,
                            AppIcons.reactIcon(),
                            iconColor,
                            onReact
                        )
                    )
                }
                // Delete is always the last entry and uses the same danger tint as react.
                add(MenuItem(labelDelete, AppIcons.deleteIcon(), iconColor, onDelete))
            }
        }

        // The remembered list is handed over as is. Its order is the order built above.
        DranevioActionMenu(items = items)
    }
}
