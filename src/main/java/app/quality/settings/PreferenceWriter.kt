/*
 * Stores an integer choice in two places: in a Compose state, so the UI updates at once, and in
 * the private preferences file round_video_prefs through an asynchronous apply.
 */
package app.quality.settings

import android.content.Context
import androidx.compose.runtime.MutableState

class PreferenceWriter(
    private val value: Int,
    private val context: Context,
    private val state: MutableState<Int>,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        // kind 0 writes quality_height; every other kind writes fps.
        when (kind) {
            0 -> {
                state.value = value
                val prefs = context.getSharedPreferences("round_video_prefs", Context.MODE_PRIVATE)
                prefs.edit().putInt("quality_height", value).apply()
            }
            else -> {
                state.value = value
                val prefs = context.getSharedPreferences("round_video_prefs", Context.MODE_PRIVATE)
                prefs.edit().putInt("fps", value).apply()
            }
        }
    }
}
