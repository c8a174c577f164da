package app.ui.util

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/** Small view helpers shared by screens. */
object UiUtils {
    /** A preview PlayerView: the whole frame fitted, the screen kept on while it is shown. */
    @OptIn(UnstableApi::class)
    @JvmStatic
    fun preparePlayerView(view: PlayerView) {
        view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        view.keepScreenOn = true
    }
}
