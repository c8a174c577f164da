/*
 * Stores a notification toggle both in UI state and in persisted preferences.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function1
import app.notify.PreferencesHolder

class PreferenceToggleHandler(
    private val prefs: PreferencesHolder,
    private val state: MutableState<Boolean>,
    private val kind: Int) : Function1<Boolean, Unit> {
  public override fun invoke(p0: Boolean) {
    // Each kind maps to a key. Any kind other than 0, 1 or 2 falls back to "all_enabled"; for
    // example, kind 1 maps to "comments_enabled".
    val key = when (kind) {
        0 -> "messages_enabled"
        1 -> "comments_enabled"
        2 -> "friends_enabled"
        else -> "all_enabled"
    }

    // The UI state changes immediately. The preference editor's apply() writes the value in the
    // background.
    state.value = p0

    prefs.prefs.edit().putBoolean(key, p0).apply()
  }
}
