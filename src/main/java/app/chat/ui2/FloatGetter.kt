/*
 * Reads the animatable's current value on each call, and every k returns that same value.
 */
package app.chat.ui2

import androidx.compose.animation.core.Animatable

class FloatGetter(val animatable: Animatable<Float, *>, val k: Int) : () -> Any? {
	override fun invoke(): Any? = when (k) {
		0 -> animatable.value
		else -> animatable.value
	}
}
