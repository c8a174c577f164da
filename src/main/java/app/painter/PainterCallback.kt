/*
 * Forwards a drawable's callbacks to its DrawablePainter. Each invalidation bumps the painter's
 * counter state, which triggers a redraw, and refreshes its intrinsic size. Scheduled runnables
 * are posted to the shared main-thread Handler.
 */
package app.painter

import android.graphics.drawable.Drawable
import androidx.compose.ui.geometry.Size

internal class PainterCallback(drawablePainter: DrawablePainter) : Drawable.Callback {
    @JvmField val owner = drawablePainter

    override fun invalidateDrawable(d: Drawable) {
        val owner = owner
        owner.alphaState.value++
        val intrinsicWidth = owner.drawable.intrinsicWidth
        val intrinsicHeight = owner.drawable.intrinsicHeight
        val size =
            if (intrinsicWidth >= 0 && intrinsicHeight >= 0) Size(
                intrinsicWidth.toFloat(),
                intrinsicHeight.toFloat()
            ) else Size.Unspecified
        // Recomputed on every invalidation because the intrinsic size can change, with negative
        // dimensions giving Size.Unspecified.
        owner.sizeState.value = size
    }

    override fun scheduleDrawable(d: Drawable, what: Runnable, time: Long) {
        // The time is an uptime-based instant, which matches what Handler.postAtTime expects.
        handlerLazy.value.postAtTime(what, time)
    }

    override fun unscheduleDrawable(d: Drawable, what: Runnable) {
        handlerLazy.value.removeCallbacks(what)
    }
}
