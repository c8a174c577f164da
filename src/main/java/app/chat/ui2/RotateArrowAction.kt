package app.chat.ui2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class RotateArrowAction(
	private val scope: CoroutineScope,
	private val angle: Float,
	private val state: MutableState<Float>,
	private val clockwise: Boolean
) : () -> Unit {
	override fun invoke() {
		// Each call turns a quarter turn from the captured angle: +90 clockwise, -90 otherwise.
		val delta = if (clockwise) 90f else -90f
		scope.launch { normalizeAngle(angle, delta, state) }
	}
}
