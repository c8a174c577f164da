/*
 * Builds two parts of a chat composer: a right-hand action button and a reply-or-edit banner shown
 * above the input. The button switches between a send/confirm circle and a voice or video
 * recorder. Each public composable checks supportsAnimatedLayoutMotion(). When it returns true,
 * the composable wraps a private content composable in AnimatedContent or AnimatedVisibility.
 * Otherwise it calls the same content composable directly, with no transition. The banner
 * remembers the last non-null messages so it can still draw them while it animates out.
 */
package app.chat.ui2

import com.dranevio.messenger.R
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.network.Message
import app.media.supportsAnimatedLayoutMotion
import app.ui.icons.AppIcons
import app.ui.VoiceRecordingUiState
import app.ui.VoiceRecorderButton
import widgets.ComposerButtonMode

/**
 * Decides only whether the send circle or the recorder is shown, then hands every argument on
 * unchanged to ChatComposerRightButtonContent.
 */
@Composable
internal fun ChatComposerRightButton(
    mode: ComposerButtonMode,
    sendColor: Color,
    recordColor: Color,
    stopColor: Color,
    recorderOption: Int,
    onSendClick: () -> Unit,
    onToggleMediaMode: () -> Unit,
    onRecordingUiStateChange: (VoiceRecordingUiState) -> Unit,
    onRecorded: (ByteArray, Boolean, String) -> Unit,
)
{
    // Send and Confirm share the send circle, and every other mode shows the recorder.
    val showSend = mode == ComposerButtonMode.Send || mode == ComposerButtonMode.Confirm
    if (supportsAnimatedLayoutMotion())
    {
        // The animation key is the boolean, not the mode. Switching between Send and Confirm
        // changes the icon without a transition, and only crossing between sending and recording
        // animates.
        AnimatedContent(targetState = showSend, label = "rightBtn")
        { isSend ->
            ChatComposerRightButtonContent(
                isSend,
                mode,
                sendColor,
                recordColor,
                stopColor,
                recorderOption,
                onSendClick,
                onToggleMediaMode,
                onRecordingUiStateChange,
                onRecorded
            )
        }
    } else
    {
        // With motion unsupported, the same content composable gets showSend directly, so both
        // paths render the same controls.
        ChatComposerRightButtonContent(
            showSend,
            mode,
            sendColor,
            recordColor,
            stopColor,
            recorderOption,
            onSendClick,
            onToggleMediaMode,
            onRecordingUiStateChange,
            onRecorded
        )
    }
}

@Composable
private fun ChatComposerRightButtonContent(
    isSend: Boolean,
    mode: ComposerButtonMode,
    sendColor: Color,
    recordColor: Color,
    stopColor: Color,
    recorderOption: Int,
    onSendClick: () -> Unit,
    onToggleMediaMode: () -> Unit,
    onRecordingUiStateChange: (VoiceRecordingUiState) -> Unit,
    onRecorded: (ByteArray, Boolean, String) -> Unit,
)
{
    // Inside AnimatedContent, isSend is the lambda's target state, not a value recomputed from
    // mode, so the outgoing copy keeps its own layout during the transition.
    if (isSend)
    {
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(sendColor)
                .clickable(onClick = onSendClick),
            contentAlignment = Alignment.Center,
        ) {
            // Confirm shows a chevron-up and Send shows the send icon. Neither icon has a content
            // description.
            Icon(
                imageVector = if (mode == ComposerButtonMode.Confirm) AppIcons.chevronUpIcon() else AppIcons.sendIcon(),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color.White,
            )
        }
    } else
    {
        // Only Video mode sets the video flag, and any other non-send mode records with it false.
        val isVideoMode = mode == ComposerButtonMode.Video
        VoiceRecorderButton(
            recordColor,
            stopColor,
            isVideoMode,
            onToggleMediaMode,
            onRecorded,
            onRecordingUiStateChange,
            recorderOption,
            modifier = Modifier.size(44.dp),
        )
    }
}

/**
 * A non-null companion means editing that message, and it takes priority over note, which means
 * replying.
 */
@Composable
internal fun ChatReplyEditPanel(
    companion: Message?,
    note: Message?,
    sendColor: Color,
    recordColor: Color,
    stopColor: Color,
    iconColor: Color,
    onClear: () -> Unit,
)
{
    val activeMessage = companion ?: note
    // Keep the last shown messages so the exit animation still has content
    val displayMessage = remember { mutableStateOf(companion) }
    // This starts as activeMessage, so it holds the companion when one is set and the note
    // otherwise.
    val displayNote = remember { mutableStateOf(activeMessage) }
    // Both stored values change only while a message is active. For example, with companion null
    // and note M, the banner shows a reply to M. When note becomes null, nothing is overwritten
    // and AnimatedVisibility shrinks away while still drawing M.
    if (activeMessage != null)
    {
        displayMessage.value = companion
        displayNote.value = activeMessage
    }
    if (supportsAnimatedLayoutMotion())
    {
        AnimatedVisibility(
            visible = activeMessage != null,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            ChatReplyEditPanelContent(
                displayMessage.value,
                displayNote.value,
                sendColor,
                recordColor,
                stopColor,
                iconColor,
                onClear
            )
        }
    } else if (activeMessage != null)
    {
        // This path needs no remembered values because nothing is composed once activeMessage is
        // null.
        ChatReplyEditPanelContent(
            companion,
            activeMessage,
            sendColor,
            recordColor,
            stopColor,
            iconColor,
            onClear
        )
    }
}

@Composable
private fun ChatReplyEditPanelContent(
    companion: Message?,
    note: Message?,
    sendColor: Color,
    recordColor: Color,
    stopColor: Color,
    iconColor: Color,
    onClear: () -> Unit,
)
{
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(sendColor)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The edit icon shows whenever companion is non-null, and the reply icon otherwise.
        Icon(
            imageVector = if (companion != null) AppIcons.editIcon() else AppIcons.replyIcon(),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = recordColor,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            // In edit mode the header is the editing label. In reply mode it is the sender's
            // display name, falling back to a string resource when that name is null.
            val text = if (companion != null) stringResource(R.string.composer_editing) else (note?.sender_display_name
                ?: stringResource(R.string.reply_sender_fallback))
            Text(
                text = text,
                color = recordColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The count is null when note or its media_urls is null, and it is then treated as 0
            // below.
            val attachmentCount = if (note != null) note.media_urls?.size else null
            // In edit mode, note is the message being edited, so its text is shown here. When
            // content is null, MediaUrlUtils picks a resource from media_url and a plural flag.
            // Three attachments give true, while one attachment or none gives false.
            val label = note?.content ?: stringResource(
                MediaUrlUtils.getMediaIconRes(note?.media_url, (attachmentCount ?: 0) > 1)
            )
            Text(
                text = label,
                color = stopColor,
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // The 48dp touch target only calls onClear, and the caller must null both messages to hide
        // the banner.
        Box(
            modifier = Modifier
                .size(48.dp)
                .clickable(onClick = onClear),
            contentAlignment = Alignment.Center,
        ) {
            Icon(imageVector = AppIcons.close(), contentDescription = null, tint = iconColor)
        }
    }
}
