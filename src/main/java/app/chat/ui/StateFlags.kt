package app.chat.ui

import androidx.compose.runtime.MutableState

/** Raises a flag state, as the menu actions do after their view-model call. */
internal fun MutableState<Boolean>.setTrue() {
    // The counterpart of hideDialog, which lowers the flag.
    value = true
}
