/*
 * Dispatches on kind to serve several roles for one ExoPlayer: kinds 0 and 4 build a PlayerView
 * from a Context, 1 and 5 bind the player to an existing view, 2 returns a PlayerDisposable, 3
 * toggles playback and any other kind seeks to p1 milliseconds.
 */
package app.ui

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.chat.ui.PlayerDisposable

class PlayerViewLambda(private val player: ExoPlayer, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val ctx = p1 as Context
                var view = PlayerView(ctx)
                // Built-in controls are hidden; zoom mode fills the view and crops the video to
                // keep its aspect ratio.
                view.useController = false
                view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                view.player = player
                app.ui.util.UiUtils.requestHighRefreshRate(view)
                return view as Any
            }
            1 -> {
                val view = p1 as PlayerView
                view.player = player
                return Unit
            }
            2 -> return PlayerDisposable(1, player) as Any
            // Pauses when playing and plays otherwise, so each call flips the current state.
            3 -> {
                if (player.isPlaying) {
                    player.pause()
                } else {
                    player.play()
                }
                return Unit
            }
            4 -> {
                val ctx = p1 as Context
                // Same as kind 0 but leaves the view's default resize mode.
                var view = PlayerView(ctx)
                view.useController = false
                view.player = player
                app.ui.util.UiUtils.requestHighRefreshRate(view)
                return view as Any
            }
            5 -> {
                val view = p1 as PlayerView
                view.player = player
                return Unit
            }
            else -> {
                // Any Number is accepted, e.g. an Int 1500 becomes 1500L.
                val positionMs = (p1 as Number).toLong()
                player.seekTo(positionMs)
                return Unit
            }
        }
    }
}
