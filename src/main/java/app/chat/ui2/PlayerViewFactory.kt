/*
 * Produces one of two things for a player, chosen by mode. Mode 0 builds a PlayerView from a
 * Context. Any other mode registers a player listener on a DisposableEffectScope and returns its
 * dispose handle. The input type must match the mode, or the cast throws ClassCastException.
 */
package app.chat.ui2

import android.content.Context
import android.graphics.Color
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.ui.util.UiUtils

class PlayerViewFactory(
    private val player: ExoPlayer,
    private val controllerVisible: MutableState<Boolean>,
    private val mode: Int
) : Function1<Any, Any> {

    override fun invoke(input: Any): Any {
        when (mode) {
            0 -> {
                val view = PlayerView(input as Context)
                // The built-in controller is turned on only when controllerVisible is false.
                view.useController = !controllerVisible.value
                view.setShowRewindButton(false)
                view.setShowFastForwardButton(false)
                view.setShowPreviousButton(false)
                view.setShowNextButton(false)
                view.setShutterBackgroundColor(Color.BLACK)
                view.setBackgroundColor(Color.BLACK)
                view.player = player
                UiUtils.preparePlayerView(view)
                return view
            }
            else -> {
                // Keeps the state in sync with the player while the effect is active
                val scope = input as DisposableEffectScope
                val listener = PlayerStateListener(controllerVisible)
                player.addListener(listener)
                // The returned result removes the same listener when the effect leaves, so
                // repeated effects do not stack listeners on the player.
                return scope.onDispose { player.removeListener(listener) }
            }
        }
    }
}
