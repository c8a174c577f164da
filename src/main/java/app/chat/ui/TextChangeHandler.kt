/*
 * Kind 0 merges the incoming text with the current string state through GroupEnd.mergeText and
 * passes the result on, leaving the state unwritten. Other kinds set the state to true and forward
 * the text unchanged.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState

class TextChangeHandler(
    private val kind: Int,
    private val onResult: (String) -> Unit,
    private val textState: MutableState<Any?>
) : (String) -> Unit {
    override fun invoke(next: String) {
        when (kind) {
            0 -> {
                val merged = GroupEnd.mergeText(textState.value as String, next)
                onResult(merged)
            }
            else -> {
                setBooleanValue(textState, true)
                onResult(next)
            }
        }
    }
}
