/*
 * Exposes whether a voice track has been played as Compose state. It reads the same preferences
 * set that VoicePlaybackStore writes.
 */
package app.media

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberVoicePlayed(trackId: Int): State<Boolean> {
    val context = LocalContext.current
    // The first read happens synchronously during composition, so the first frame already shows
    // the stored value.
    val played = remember(trackId) {
        mutableStateOf(
            context.getSharedPreferences("dranevio_voice_playback", Context.MODE_PRIVATE)
                ?.getStringSet("played_ids", emptySet())
                ?.contains(trackId.toString()) ?: false
        )
    }
    // Keying on playedCount reruns the read whenever any track is newly marked. apply updates the
    // in-memory preferences at once, so the reread sees the new id.
    LaunchedEffect(trackId, VoicePlaybackStore.playedCount.value) {
        val stored = context.getSharedPreferences("dranevio_voice_playback", Context.MODE_PRIVATE)
            ?.getStringSet("played_ids", emptySet())
            ?.contains(trackId.toString()) ?: false
        played.value = stored
    }
    return played
}
