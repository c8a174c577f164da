package app.chat.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ReactionEmojis
import com.dranevio.messenger.R

/**
 * Long-press menu of a comment: the quick reactions, then Reply, Mention (when given) and Delete
 * (when given). It animates in while visible and out when visible turns false; once the exit has
 * finished, onHidden lets the caller remove the popup that holds it.
 */
@Composable
fun CommentActionsMenu(
    visible: Boolean,
    onHidden: () -> Unit,
    onReact: (String) -> Unit,
    onReply: () -> Unit,
    onMention: (() -> Unit)?,
    onDelete: (() -> Unit)?,
) {
    // The transition state is remembered, so an exit animation keeps running after visible turns
    // false. It starts hidden, so the first showing animates in rather than appearing at once.
    val shown = remember { MutableTransitionState(false) }
    // Set on every composition so the target always follows visible, including a re-show while the
    // exit is still running.
    shown.targetState = visible
    // This reruns when the animation settles. onHidden fires only when it is idle, fully hidden
    // and visible is still false, so a menu re-shown mid-exit is not removed.
    LaunchedEffect(shown.currentState, shown.isIdle) {
        if (shown.isIdle && !shown.currentState && !visible) onHidden()
    }
    AnimatedVisibility(shown, enter = fadeIn() + scaleIn(initialScale = 0.9f), exit = fadeOut() + scaleOut(targetScale = 0.9f)) {
        Surface(shape = RoundedCornerShape(14.dp), shadowElevation = 8.dp, modifier = Modifier.padding(8.dp)) {
            Column(Modifier.width(220.dp).padding(vertical = 6.dp)) {
                Row(Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
                    // The raw key goes to onReact. The selector from reactionEmoji is only added
                    // for drawing.
                    ReactionEmojis.list.forEach { emoji ->
                        Text(
                            reactionEmoji(emoji),
                            Modifier.clickable { onReact(emoji) }.padding(4.dp),
                            fontSize = 20.sp,
                        )
                    }
                }
                MenuRow(stringResource(R.string.comment_reply), onReply)
                if (onMention != null) MenuRow(stringResource(R.string.comment_mention), onMention)
                // Delete is drawn in the scheme's error colour, apart from the other rows.
                if (onDelete != null) MenuRow(stringResource(R.string.comment_delete), onDelete, MaterialTheme.colorScheme.error)
            }
        }
    }
}

/**
 * Each row is 16dp of padding on each side around a 188dp text, 220dp in all, which is the menu
 * column's width.
 */
@Composable
private fun MenuRow(label: String, onClick: () -> Unit, color: androidx.compose.ui.graphics.Color = MaterialTheme.colorScheme.onSurface) {
    Text(
        label,
        Modifier.clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp).width(188.dp),
        color = color,
        fontSize = 15.sp,
    )
}

/**
 * A reaction key as drawn: a lone pictograph from the older symbol blocks gets the emoji
 * presentation selector, so "❤" shows as the coloured heart like "❤️"; other keys pass unchanged.
 */
fun reactionEmoji(key: String): String =
    if (key.length == 1 && key[0] in '\u2600'..'\u27BF') key + "\uFE0F" else key
