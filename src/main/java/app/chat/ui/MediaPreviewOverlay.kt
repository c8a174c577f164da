/*
 * Fills the screen with a scrim drawn around a previewed message and sets visibleState to false on
 * any tap. On each recomposition it reads the crop rectangle and the message from shared states.
 * It then works out whether the message is a video note and, if not, whether its text is
 * emoji-only. Both flags go with the rectangle to drawMediaScrim.
 */
package app.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import app.media.EmojiMatcher
import com.dranevio.messenger.network.Message
import com.dranevio.messenger.network.mediaLocalState

class MediaPreviewOverlay(
    private val colorsState: MutableState<CropRect>,
    private val messageState: MutableState<Message?>,
    private val visibleState: MutableState<Boolean>
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun invoke(p1: AnimatedVisibilityScope) {
        val it = colorsState.value
        val target = messageState.value
        // An aspect of -1 or a round-video URL marks a video note, which is drawn as a circle
        val isCircle = target?.let { targetOverlay ->
            val it = targetOverlay.media_aspect ?: mediaLocalState(targetOverlay).aspect
            // A missing URL becomes empty, and lowercasing makes the round_video and video_note
            // checks case-insensitive.
            val url = (targetOverlay.media_url ?: "").lowercase()
            it == -1f || url.contains("round_video") || url.contains("video_note")
        } ?: false
        // Only checked for messages that are not video notes
        val isOnlyEmoji = if (!isCircle) {
            val content = messageState.value?.content
            if (content != null) {
                // Trimming first makes whitespace-only text count as zero, so "  " gives false.
                // The flag is true only when countOnlyEmojis reports a count above zero.
                val trimmed = content.trim()
                (if (trimmed.isEmpty()) 0 else EmojiMatcher.countOnlyEmojis(trimmed, EmojiMatcher.findEmojis(trimmed))) > 0
            } else {
                false
            }
        } else {
            false
        }

        Box(
            modifier = Modifier.fillMaxSize().pointerInput(Unit) {
                detectTapGestures(onTap = { visibleState.value = false })
            }
        ) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Canvas's draw lambda has no parameter, so it here is the crop rectangle read
                // from colorsState at the top of invoke.
                drawMediaScrim(it, isCircle, isOnlyEmoji)
            }
        }
    }
}
