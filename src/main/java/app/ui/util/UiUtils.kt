package app.ui.util

import android.app.Activity
import android.os.Build
import android.view.Display
import android.view.View
import android.view.Window
import androidx.annotation.OptIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.window.DialogWindowProvider
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/** Small view helpers shared by screens. */
object UiUtils {
    /** A preview PlayerView: the whole frame fitted, the screen kept on while it is shown. */
    @OptIn(UnstableApi::class)
    @JvmStatic
    fun preparePlayerView(view: PlayerView) {
        // FIT letterboxes instead of cropping, so the whole frame stays visible.
        view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        view.keepScreenOn = true
    }

    /** Asks the window showing [view] (a dialog's own window, else the activity's) for its fastest display mode. */
    @JvmStatic
    fun requestHighRefreshRate(view: View) {
        // A dialog's content sits in its own window, so changing the activity's window would not
        // reach it. Returns quietly when neither window is found.
        val window = (view.parent as? DialogWindowProvider)?.window ?: (view.context as? Activity)?.window ?: return
        applyBestDisplayMode(window, view.display)
    }

    /**
     * Prefers, on [window], the display mode with the highest refresh rate at the current
     * resolution of [display] (the window's own display when null).
     */
    @JvmStatic
    fun applyBestDisplayMode(window: Window, display: Display?) {
        // Display modes and preferredDisplayModeId need API 23.
        if (Build.VERSION.SDK_INT < 23) return
        val shown = display ?: window.decorView.display ?: return
        val current = shown.mode
        // Only modes at the current resolution qualify, so a faster mode never changes resolution;
        // with no match the current mode is kept. Example: 60 and 120 Hz at the same size picks
        // 120.
        val best = shown.supportedModes
            .filter { it.physicalWidth == current.physicalWidth && it.physicalHeight == current.physicalHeight }
            .maxByOrNull { it.refreshRate } ?: current
        val params = window.attributes
        // An unchanged mode id returns early, which avoids a needless window attribute update.
        if (params.preferredDisplayModeId == best.modeId) return
        params.preferredDisplayModeId = best.modeId
        // Assigning the attributes back is what applies the preference to the window.
        window.attributes = params
    }

    /** The "reply" icon of the message action menu. */
    @JvmStatic
    fun buildReplyIcon(): ImageVector = Icons.AutoMirrored.Filled.Reply

    /** The "remove from friends" icon (a person with a cross). */
    @JvmStatic
    fun buildUserXIcon(): ImageVector = Icons.Filled.PersonRemove
}
