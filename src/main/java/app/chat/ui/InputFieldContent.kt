/*
 * Turns a call to showHomeTopBarContent into a composable function object, so callers pass
 * prepared content built from these stored arguments, which are forwarded in order.
 */
package app.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester

class InputFieldContent(
    private val enabled: Boolean,
    private val value: String,
    private val color: Long,
    private val fieldState: FocusRequester,
    private val singleLine: Boolean,
    private val onFocus: () -> Unit,
    private val onDone: () -> Unit,
    private val onChange: (String) -> Unit,
    private val changedBits: Int
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        showHomeTopBarContent(enabled, value, color, fieldState, singleLine, onFocus, onDone, onChange)
    }
}
