/*
 * Records played voice track ids in shared preferences. A Compose counter is bumped on each new
 * id, and rememberVoicePlayed watches that counter to refresh.
 */
package app.media

import android.content.Context
import androidx.compose.runtime.mutableStateOf

object VoicePlaybackStore {

    val playedCount = mutableStateOf(0)

    fun markPlayed(context: Context, trackId: Int) {
        val prefs = context.getSharedPreferences("dranevio_voice_playback", Context.MODE_PRIVATE)
        // Edits a copy, not the set that getStringSet returns.
        val ids = prefs.getStringSet("played_ids", emptySet())?.toMutableSet() ?: mutableSetOf()
        // An id that is already stored neither rewrites the preferences nor bumps the counter.
        if (ids.add(trackId.toString())) {
            prefs.edit().putStringSet("played_ids", ids).apply()
            playedCount.value++
        }
    }
}
