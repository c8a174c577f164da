/*
 * Callable that runs one of two actions, chosen by kind at construction. After either action it
 * calls onDone, so the caller learns when the action has run.
 */
package app.ui

import android.content.Context
import com.dranevio.messenger.network.UpdateChecker

// kind 0 opens the store page; any other value clears the recent emoji list.
class UpdateAction(
    private val context: Context,
    private val onDone: () -> Unit,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (this.kind) {
            0 -> {
                UpdateChecker.openPlayStorePage(this.context)
                this.onDone()
            }
            else -> {
                // Mode 0 is Context.MODE_PRIVATE. apply() writes the removal in the background, so
                // onDone can run before it reaches disk.
                this.context.getSharedPreferences("emoji_prefs", 0)
                    .edit()
                    .remove("recent_emojis")
                    .apply()
                this.onDone()
            }
        }
    }
}
