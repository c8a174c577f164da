/*
 * Builds the long-press menu of a chat row. ChatContextMenu keeps the popup's open and action-done
 * state and runs the popup motion. Inside that motion, a remembered ChatMenuContent builds the
 * item list from the chat and the latest home state and hands it to DranevioActionMenu. Every
 * item's click handler receives the action-done flag, which an effect in ChatContextMenu turns
 * into a request to hide. The move arrows are drawn once and cached on ChatMenuIcons, which every
 * icon alias here refers to.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp
import app.chat.ui.ChatMenuIcons as StringUtils
import app.chat.ui.ChatMenuIcons as FontSizes
import app.chat.ui.ChatMenuIcons as AppTheme
import app.chat.ui.ChatMenuIcons as MuteIcons
import app.chat.ui.ChatMenuIcons as ReadIcons
import app.ui.DranevioActionMenu
import app.ui.MenuItem
import com.dranevio.messenger.R
import com.dranevio.messenger.network.Chat
import com.dranevio.messenger.network.HomeState
import com.dranevio.messenger.network.HomeViewModel
import kotlin.jvm.functions.Function2

/**
 * Composable content called as a plain function with a composer and change flags; it reads the
 * home state through a State, so its item choices follow the latest chat list.
 */
private class ChatMenuContent(
    private val chat: Chat,
    private val homeState: State<HomeState>,
    private val context: Context,
    private val model: HomeViewModel,
    private val menuOpenState: androidx.compose.runtime.MutableState<Boolean>
) : Function2<Composer, Int, Unit> {
    /**
     * Forwards the composer and flags unchanged to body, so the items are emitted into the
     * caller's composition.
     */
    override fun invoke(changed: Composer, localChanged: Int) =
        @Suppress("UNCHECKED_CAST") (body as (Composer, Int) -> Unit)(changed, localChanged)
    private val body: @Composable () -> Unit = {
        run {
            // Ids of the pinned chats in home-list order; the list is empty while the home state
            // is not Success, which also hides the move items.
            val pinnedIds = (homeState.value as? HomeState.Success)
                ?.chats
                ?.orEmpty()
                ?.filter { it.is_pinned }
                ?.map { it.id }
                .orEmpty()
            // Position of this chat among the pinned ones, or -1 when it is not there.
            val chatIndex = pinnedIds.indexOf(chat.id)
            DranevioActionMenu(
                items = buildList {
                    // Pin or unpin comes first and is always present; ChatActionLambda2 takes code
                    // 0 for it, 1 for mute, 2 for mark-as-read and 3 for delete.
                    add(
                        ComposeHelpers.createActionItem(
                            text = if (chat.is_pinned) context.getString(R.string.unpin) else context.getString(R.string.pin),
                            icon = AppTheme.pinIcon(),
                            onClick = ChatActionLambda2(model, chat, menuOpenState, 0)
                        )
                    )
                    // Reordering needs the chat to be pinned and at least two pinned chats. With
                    // pinnedIds [7, 3, 9], chat 7 gets only move-down, chat 3 gets both, and chat
                    // 9 gets only move-up.
                    if (chat.is_pinned && pinnedIds.size > 1) {
                        if (chatIndex > 0) {
                            // Move-up appears only when the chat is not already first; its
                            // PinMoveAction gets the pinned id list, this index and mode 0, while
                            // move-down below uses mode 1.
                            add(
                                ComposeHelpers.createActionItem(
                                    text = context.getString(R.string.move_up),
                                    icon = FontSizes.arrowUp ?: SolidColor(Color(4278190080L)).let { brush ->
                                        ImageVector.Builder("ArrowUp", 24.dp, 24.dp, 24.0f, 24.0f).apply {
                                            // Relative moves add to the previous point:
                                            // (5,12)+(7,-7) gives (12,5), then +(7,7) gives
                                            // (19,12).
                                            val pathData = ArrayList<PathNode>(32).apply {
                                                add(PathNode.MoveTo(5.0f, 12.0f))
                                                add(PathNode.RelativeLineTo(7.0f, -7.0f))
                                                add(PathNode.RelativeLineTo(7.0f, 7.0f))
                                            }
                                            addPath(
                                                pathData,
                                                fill = null,
                                                stroke = brush,
                                                strokeLineWidth = 2.0f,
                                                strokeLineCap = StrokeCap.Round,
                                                strokeLineJoin = StrokeJoin.Round,
                                                strokeLineMiter = 1.0f
                                            )
                                        }.let { iconBuilder ->
                                            val pathData = ArrayList<PathNode>(32).apply {
                                                add(PathNode.MoveTo(12.0f, 19.0f))
                                                add(PathNode.VerticalTo(5.0f))
                                            }
                                            iconBuilder.addPath(
                                                pathData,
                                                fill = null,
                                                stroke = SolidColor(Color(4278190080L)),
                                                strokeLineWidth = 2.0f,
                                                strokeLineCap = StrokeCap.Round,
                                                strokeLineJoin = StrokeJoin.Round,
                                                strokeLineMiter = 1.0f
                                            )
                                        }.build().also { FontSizes.arrowUp = it }
                                    },
                                    onClick = PinMoveAction(pinnedIds, chatIndex, model, menuOpenState, 0)
                                )
                            )
                        }
                        // Move-down needs a found index below the last one; the >= 0 check keeps a
                        // missing chat (-1) out, which the lastIndex comparison alone would let
                        // through.
                        if (chatIndex >= 0 && chatIndex < pinnedIds.lastIndex) {
                            add(
                                ComposeHelpers.createActionItem(
                                    text = context.getString(R.string.move_down),
                                    icon = StringUtils.arrowDown ?: SolidColor(Color(4278190080L)).let { brush ->
                                        ImageVector.Builder("ArrowDown", 24.dp, 24.dp, 24.0f, 24.0f).apply {
                                            val pathData = ArrayList<PathNode>(32).apply {
                                                add(PathNode.MoveTo(12.0f, 5.0f))
                                                add(PathNode.RelativeVerticalTo(14.0f))
                                            }
                                            addPath(
                                                pathData,
                                                fill = null,
                                                stroke = brush,
                                                strokeLineWidth = 2.0f,
                                                strokeLineCap = StrokeCap.Round,
                                                strokeLineJoin = StrokeJoin.Round,
                                                strokeLineMiter = 1.0f
                                            )
                                        }.let { iconBuilder ->
                                            val pathData = ArrayList<PathNode>(32).apply {
                                                add(PathNode.MoveTo(19.0f, 12.0f))
                                                add(PathNode.RelativeLineTo(-7.0f, 7.0f))
                                                add(PathNode.RelativeLineTo(-7.0f, -7.0f))
                                            }
                                            iconBuilder.addPath(
                                                pathData,
                                                fill = null,
                                                stroke = SolidColor(Color(4278190080L)),
                                                strokeLineWidth = 2.0f,
                                                strokeLineCap = StrokeCap.Round,
                                                strokeLineJoin = StrokeJoin.Round,
                                                strokeLineMiter = 1.0f
                                            )
                                        }.build().also { StringUtils.arrowDown = it }
                                    },
                                    onClick = PinMoveAction(pinnedIds, chatIndex, model, menuOpenState, 1)
                                )
                            )
                        }
                    }
                    // Mute and delete are left out for the self chat.
                    if (!chat.is_self) {
                        add(
                            ComposeHelpers.createActionItem(
                                text = if (chat.is_muted) context.getString(R.string.unmute) else context.getString(R.string.mute),
                                icon = if (chat.is_muted) {
                                    MuteIcons.unmuteIcon()
                                } else {
                                    MuteIcons.muteIcon()
                                },
                                onClick = ChatActionLambda2(model, chat, menuOpenState, 1)
                            )
                        )
                    }
                    // Mark-as-read appears only when there is at least one unread message.
                    if (chat.unread_count > 0) {
                        add(
                            ComposeHelpers.createActionItem(
                                text = context.getString(R.string.mark_as_read),
                                icon = ReadIcons.markReadIcon(),
                                onClick = ChatActionLambda2(model, chat, menuOpenState, 2)
                            )
                        )
                    }
                    // Delete is built as a MenuItem directly, so it can carry the theme's error
                    // color.
                    if (!chat.is_self) {
                        add(
                            MenuItem(
                                label = context.getString(R.string.delete),
                                icon = AppTheme.deleteIcon(),
                                color = MaterialTheme.colorScheme.error,
                                onClick = ChatActionLambda2(model, chat, menuOpenState, 3)
                            )
                        )
                    }
                },
            )
            return@run
        }
    }
}

/**
 * Long-press menu of a chat row. It opens as soon as it is composed; an action done (the flag the
 * actions set) or [onVisibleChange] false from outside plays the exit motion, then [onClosed].
 */
@androidx.compose.runtime.Composable
fun ChatContextMenu(
    chat: Chat,
    visible: Boolean,
    onVisibleChange: (Boolean) -> Unit,
    onClosed: () -> Unit,
    homeState: HomeState,
    context: Context,
    viewModel: HomeViewModel,
) {
    // Lets the remembered content read the newest home state without being rebuilt, since
    // homeState is not one of its remember keys.
    val currentState = androidx.compose.runtime.rememberUpdatedState(homeState)
    // Set by the item actions; it is keyed on chat.id, so a menu for another chat starts with it
    // cleared.
    val actionDone = androidx.compose.runtime.remember(chat.id) { androidx.compose.runtime.mutableStateOf(false) }
    // Latches true once visible has been seen, so dismissed stays false until the popup has
    // appeared.
    val opened = androidx.compose.runtime.remember(chat.id) { androidx.compose.runtime.mutableStateOf(false) }
    // Asks the parent to show the menu once per chat, right after the first composition.
    androidx.compose.runtime.LaunchedEffect(chat.id) { onVisibleChange(true) }
    // Example: on the first frame visible is false and opened is false, so dismissed is false.
    // After onVisibleChange(true), opened becomes true. A later false visible gives dismissed
    // true, which plays the exit motion and then calls onClosed.
    if (visible) opened.value = true
    // Re-runs whenever the flag changes; only a true value requests hiding, and a reset to false
    // does nothing.
    androidx.compose.runtime.LaunchedEffect(actionDone.value) { if (actionDone.value) onVisibleChange(false) }
    val content = androidx.compose.runtime.remember(chat, context, viewModel) {
        ChatMenuContent(chat, currentState, context, viewModel, actionDone)
    }
    // 2 for the self chat, otherwise 4, passed to the motion as its item count.
    val itemCount = if (chat.is_self) 2 else 4
    app.ui.DranevioMenuPopupMotion(dismissed = opened.value && !visible, onGone = onClosed, itemCount = itemCount) {
        // Calls the content with the current composer and flags 0, giving it no change information
        // from this caller.
        content(androidx.compose.runtime.currentComposer, 0)
    }
}
