/*
 * A callable that writes a horizontal flip into the crop transform state.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import app.chat.ui2.CropTransformState

internal class ResetStateAction(
	private val state: MutableState<CropTransformState>,
	private val flipHorizontal: Boolean
) : () -> Unit {
	override fun invoke() {
		// Negates the captured flag, not the current state, so repeated calls write the same
		// value.
		state.value = state.value.copy(
			flipHorizontal = !flipHorizontal
		)
	}
}
