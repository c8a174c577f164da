/*
 * While a pending scroll value exists and the keyboard is the input mode, waits briefly. It then
 * saves chatId as a capped dp offset and in preferences, and clears the pending state.
 */
package app.chat.ui

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.delay

private suspend fun ScrollPositionSaver(chatId: Int, density: Density, preferences: SharedPreferences, prefKey: String, scrollState: MutableState<Dp?>, keyboardState: State<InputMode>, offsetState: MutableState<Dp?>, visibleState: MutableState<Boolean>) {
    if (scrollState.value == null) {
        return
    }
    when (keyboardState.value) {
        InputMode.KEYBOARD -> {
            if (chatId <= 0) {
                return
            }
            delay(timeMillis = 120)
        }
        InputMode.EMOJI, InputMode.ATTACH -> {
            if (chatId == 0) {
                scrollState.value = null
            }
            return
        }
        InputMode.NONE -> {}
    }
    // The mode is checked again because it may change during the 120 ms wait. NONE reaches here
    // and does nothing.
    if (keyboardState.value == InputMode.KEYBOARD && chatId > 0) {
        // chatId is read as pixels and capped at 280 dp. For example, 900 px at density 3 gives
        // 300 dp, which is stored as 280.
        offsetState.value = Dp(with(density) { chatId.toDp() }.value.coerceAtMost(280f))
        preferences.edit().putInt(prefKey, chatId).apply()
        visibleState.value = false
        scrollState.value = null
    }
}
