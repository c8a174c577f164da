/*
 * Function object whose result depends on actionKind: kinds 0 and 1 reset a Boolean flag to false
 * and return Unit, and any other kind reads the state back as a nullable list.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState

class FlagResetAction(
    private val flagState: MutableState<*>,
    private val actionKind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (actionKind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (flagState as MutableState<Boolean>).value = false
                return Unit
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                (flagState as MutableState<Boolean>).value = false
                return Unit
            }

            else -> {
                // The state's value must be a List or null; any other value makes this cast throw.
                return flagState.value as List<*>?
            }
        }
    }
}
