/*
 * Forwards every parameter unchanged to VoiceMessageBubble, giving a private voice-bubble entry
 * point with a default Modifier and no logic of its own.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
private fun VoiceBubbleContent(
    messageId: Int,
    mediaUrl: String,
    caption: String?,
    durationMs: Int,
    waveform: List<Float>?,
    isOutgoing: Boolean,
    isExpanded: Boolean,
    sentTime: String,
    modifier: Modifier = Modifier
) = VoiceMessageBubble(
    messageId = messageId,
    mediaUrl = mediaUrl,
    caption = caption,
    durationMs = durationMs,
    waveform = waveform,
    isOutgoing = isOutgoing,
    isExpanded = isExpanded,
    sentTime = sentTime,
    modifier = modifier
)
