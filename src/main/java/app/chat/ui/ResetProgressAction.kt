/*
 * Sets the given float state to 0 when invoked, whatever kind holds; the write is a snapshot-state
 * change, so composables that read progress see the reset.
 */
package app.chat.ui

import androidx.compose.runtime.MutableFloatState

class ResetProgressAction(
    private val progress: MutableFloatState,
    private val kind: Int
) : (() -> Unit) {
    override fun invoke() {
        when (kind) {
            1 -> progress.floatValue = 0.0f
            2 -> progress.floatValue = 0.0f
            0 -> progress.floatValue = 0.0f
            else -> progress.floatValue = 0.0f
        }
    }
}
