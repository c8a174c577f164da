/*
 * Click action that toggles playback of one voice message through the shared playback controller,
 * then records it as played unless it already was.
 */
package app.ui

import android.content.Context
import app.media.MediaPlaybackController
import app.media.VoicePlaybackStore

class ClearStorageAction(
    private val context: Context,
    private val source: String,
    private val messageId: Int,
    private val alreadyPlayed: Boolean
) : () -> Unit {
    override fun invoke() {
        val mgr = MediaPlaybackController
        mgr.playerState
        mgr.togglePlayback(messageId, context, source)
        // Skips the store write when the caller already knows the message was played.
        if (!alreadyPlayed) {
            VoicePlaybackStore.markPlayed(context, messageId)
        }
    }
}
