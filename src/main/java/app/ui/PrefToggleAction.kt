/*
 * Flips a Boolean UI state and saves the new value to one of two private preference files. Kind 0
 * selects the delete setting and any other kind selects the media mode.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState

class PrefToggleAction(
    private val context: Context, private val state: MutableState<Boolean>, private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val nv = !state.value
                // The state changes before the write, and apply() saves asynchronously, so the UI
                // reflects the change at once.
                state.value = nv
                context.getSharedPreferences("delete_prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("delete_for_everyone", nv).apply()
            }
            else -> {
                val nv = !state.value
                state.value = nv
                context.getSharedPreferences("media_mode_prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("is_video_mode", nv).apply()
            }
        }
    }
}
