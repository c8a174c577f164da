/*
 * Listens for taps in a pointer input scope and hands each one to a PlayerAction built with the
 * given player.
 */
package app.chat.ui2

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.exoplayer.ExoPlayer
import playback.PlayerAction

internal suspend fun PointerInputScope.collectPlayerEvents(
    player: ExoPlayer
): Unit = detectTapGestures(
    onTap = PlayerAction(player, 3)
)
