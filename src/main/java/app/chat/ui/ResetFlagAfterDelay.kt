/*
 * After a 500 ms delay, clears a flag that was true, but only in mode 0.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun resetFlagAfterDelay(mode: Int, flag: MutableState<Boolean>) {
    if (flag.value && mode == 0) {
        delay(500L)
        // The re-check skips the write if the flag was cleared during the delay.
        if (flag.value && mode == 0) {
            flag.value = false
        }
    }
}
