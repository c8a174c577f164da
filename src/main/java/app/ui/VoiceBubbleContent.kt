package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A thin private wrapper that passes every argument unchanged to VoiceMessageBubble.
 */
@Composable
private fun VoiceBubbleContent(
    messageId: Int,
    title: String,
    subtitle: String?,
    duration: Int,
    waveform: List<Int>?,
    isOutgoing: Boolean,
    isPlaying: Boolean,
    filePath: String,
    modifier: Modifier = Modifier
) = VoiceMessageBubble(
    messageId = messageId,
    title = title,
    subtitle = subtitle,
    duration = duration,
    waveform = waveform,
    isOutgoing = isOutgoing,
    isPlaying = isPlaying,
    filePath = filePath,
    modifier = modifier
)
