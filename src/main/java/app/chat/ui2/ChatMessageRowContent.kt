/*
 * Draws one chat-list row in a rounded, clipped Row that handles tap and long press. The status
 * line is chosen by a fixed priority: connection status text first, then nothing while showCounter
 * is set, then an animated indicator for each known activity kind, and otherwise a subtitle from
 * computeChatSubtitle. The same showCounter flag puts a check badge on the avatar, and isOutgoing
 * is passed to the avatar as its online flag.
 */
package app.chat.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.R
import app.media.DranevioEmojiText
import app.media.rememberConnectionStatusText
import app.ui.DranevioAvatar
import app.ui.TypingIndicator
import app.ui.pressable
import ui.dranevio.SpacingDp

/**
 * Row content for "chat list" usage - title and status line on the left, avatar on the right.
 */
@Composable
fun ChatMessageRowContent(
    onClick: () -> Unit,
    text: String,
    textColor: Color,
    statusKind: String?,
    showCounter: Boolean,
    previewFlag: Boolean,
    isOutgoing: Boolean,
    statusColor: Color,
    showBadge: Boolean,
    label: String,
    badgeCount: Int?,
    onAction: () -> Unit,
    avatarUrl: String,
) {
    // pressable hands the press Offset to the long-press callback; this adapter drops it and calls
    // onAction, and remember keeps the same lambda until onAction changes.
    val onLongPress = remember(onAction) { { _: Offset -> onAction() } }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .pressable(onClick = onClick, onLongPress = onLongPress)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the column all width left after the avatar, so a long title ellipsizes
        // instead of pushing the avatar off the row.
        Column(modifier = Modifier.weight(1f)) {
            DranevioEmojiText(
                text = text,
                color = textColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            // Connection status replaces the subtitle while it is available
            val connectionStatusText = rememberConnectionStatusText()
            // A non-null connection text skips every branch below, so even a typing status is
            // hidden until it clears.
            if (connectionStatusText != null) {
                Text(
                    text = connectionStatusText,
                    color = statusColor,
                    fontSize = 14.sp,
                    maxLines = 1,
                )
            } else if (showCounter) {
                // No subtitle in this state
            } else if (statusKind == "typing") {
                // Kinds are matched as exact strings; any other non-null statusKind falls through
                // to the subtitle branch.
                TypingIndicator(
                    text = stringResource(R.string.chat_typing),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp
                )
            } else if (statusKind == "recording_voice") {
                // removeSuffix drops a trailing literal "..." when the resource ends with one, and
                // leaves the text unchanged otherwise.
                TypingIndicator(
                    text = stringResource(R.string.voice_message).removeSuffix("..."),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp
                )
            } else if (statusKind == "recording_video") {
                TypingIndicator(
                    text = stringResource(R.string.video_message).removeSuffix("..."),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp
                )
            } else if (statusKind == "sending_photo") {
                // The sending strings are shown as they are, with no suffix removal.
                TypingIndicator(
                    text = stringResource(R.string.sending_photo),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp
                )
            } else if (statusKind == "sending_video") {
                TypingIndicator(
                    text = stringResource(R.string.sending_video),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 14.sp
                )
            } else {
                // Subtitle in the status color, or in primary while a status is set or for outgoing chats
                val displayText = computeChatSubtitle(statusKind, showBadge, previewFlag, badgeCount, isOutgoing, label)
                // This local textColor shadows the parameter, which only colors the title. For
                // example, statusKind null with isOutgoing false gives statusColor, while any
                // unmatched non-null kind gives primary.
                val textColor = if (statusKind != null || isOutgoing) {
                    MaterialTheme.colorScheme.primary
                } else {
                    statusColor
                }

                Text(
                    text = displayText,
                    color = textColor,
                    fontSize = 14.sp
                )
            }
        }

        // The avatar gets the title text as its name, and it gets a check badge on a primary
        // background only when showCounter is true.
        DranevioAvatar(
            name = text,
            avatarUrl = avatarUrl,
            size = SpacingDp,
            isOnline = isOutgoing,
            badgeIcon = if (showCounter) Icons.Default.Check else null,
            badgeBackground = if (showCounter) MaterialTheme.colorScheme.primary else null,
        )
    }
}
