/*
 * A callable that launches a coroutine to turn the crop angle a quarter turn, in a direction fixed
 * at construction.
 */
package app.chat.ui2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RotateArrowAction(
	private val scope: CoroutineScope,
	private val angle: Float,
	private val state: MutableState<CropTransformState>,
	private val clockwise: Boolean
) : () -> Unit {
	/** The compiled form's direction: 1 clockwise, 0 the other way. */
	constructor(scope: CoroutineScope, angle: Float, state: MutableState<CropTransformState>, direction: Int) : this(scope, angle, state, direction == 1)

	override fun invoke() {
		// Through the secondary constructor, any direction other than 1 gives counterclockwise, so
		// the delta is -90.
		val delta = if (clockwise) 90f else -90f
		// Each call launches a new coroutine, so rapid taps can leave several running at once in
		// the scope.
		@Suppress("UNCHECKED_CAST") scope.launch { normalizeAngleCoroutine(angle, delta, state as MutableState<Any?>) }
	}
}
