package app.chat.ui2

import androidx.compose.runtime.MutableState

/** Writes [value] into [state]. */
fun setBooleanState(state: MutableState<in Boolean>, value: Boolean) {
    // MutableState<in Boolean> also accepts a state of a wider type, such as MutableState<Any?>.
    state.value = value
}
