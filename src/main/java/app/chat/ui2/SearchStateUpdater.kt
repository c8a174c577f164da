/*
 * One callback class serves many jobs: setting flags, storing values, sizing and rotating graphics
 * layers from state, and switching a PlayerView's controller. kind picks the job for the life of
 * the object. Every cast is unchecked, so the kind must match both the type held in state and the
 * type of each incoming value, or a ClassCastException is thrown at call time.
 */
package app.chat.ui2

import androidx.media3.ui.PlayerView
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.graphics.GraphicsLayerScope
import android.content.res.Configuration
import androidx.compose.runtime.MutableState

/** Writes an incoming value into [state]; [kind] selects how. */
class SearchStateUpdater(private val state: MutableState<Any?>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> (state as MutableState<Boolean>).value = true
            1 -> (state as MutableState<String>).value = value as String
            2 -> {
                val scope = value as GraphicsLayerScope
                // Scale uses the absolute state value over 60, capped at 1.2. State -30 gives 0.5,
                // so alpha and scale are 0.5. State 90 gives 1.2, so alpha is 1.0 and scale is
                // 1.1. State 0 gives alpha 0 and scale 0.5.
                val progress = (Math.abs(state.value as Float) / 60f).coerceIn(0.0f, 1.2f)
                scope.alpha = progress.coerceIn(0.0f, 1.0f)
                scope.scaleX = progress.coerceIn(0.5f, 1.1f)
                scope.scaleY = progress.coerceIn(0.5f, 1.1f)
            }
            3 -> {
                val scope = value as GraphicsLayerScope
                scope.translationY = state.value as Float
            }
            4 -> state.value = value
            5 -> state.value = value
            6 -> {
                // The state is written only when the size differs, so an unchanged size causes no
                // state write.
                val duration = value as IntSize
                if (state.value != duration) {
                    state.value = duration
                }
            }
            7 -> {
                val view = value as PlayerView
                // A true state turns the controller off; false turns it on.
                view.setUseController(!(state.value as Boolean))
                // A true state hides the controller when it is present.
                if (state.value as Boolean) {
                    view.hideController()
                }
            }
            8 -> {
                val scope = value as GraphicsLayerScope
                // A true state flips the layer upside down.
                scope.rotationZ = if (state.value as Boolean) 180.0f else 0.0f
            }
            9 -> state.value = value
            10 -> {
                val duration = value as IntSize
                if (state.value != duration) {
                    state.value = duration
                }
            }
            // Toggles the flag and ignores value; state must already hold a non-null Boolean.
            11 -> state.value = !(state.value as Boolean)
            12 -> state.value = true
            // Copying the Configuration keeps later changes to the incoming object out of the
            // stored one.
            13 -> state.value = Configuration(value as Configuration)
            14 -> {
                // Reads foundation's internal TextAnnotatedStringNode.TextSubstitutionValue, which
                // app code cannot name; no caller builds this kind.
                throw UnsupportedOperationException("SearchStateUpdater kind 14")
            }
            else -> state?.value = value
        }
    }
}
