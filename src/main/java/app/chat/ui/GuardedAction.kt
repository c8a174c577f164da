/*
 * Runs an action and updates a shared flag in a way that depends on actionKind.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState

internal class GuardedAction(
    private val action: () -> Unit,
    private val flagState: MutableState<Boolean>,
    private val actionKind: Int,
) {
    operator fun invoke() {
        // Kind 0 runs the action and then sets the flag. Kind 4 runs it only while the flag is
        // false and never sets it. Every other kind sets the flag first, so the action already
        // sees true.
        when (actionKind) {
            0 -> {
                action()
                flagState.value = true
            }
            1, 2, 3 -> {
                flagState.value = true
                action()
            }
            4 -> if (!flagState.value) {
                action()
            }
            5, 6, 7, 8 -> {
                flagState.value = true
                action()
            }
            9 -> {
                flagState.value = true
                action()
            }
            else -> {
                flagState.value = true
                action()
            }
        }
    }
}
