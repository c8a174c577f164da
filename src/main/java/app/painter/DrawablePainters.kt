/*
 * Chooses a Painter for a Drawable, remembered per drawable instance, and holds the shared
 * main-thread Handler.
 */
package app.painter

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter

/**
 * Built without synchronization on its first use by PainterCallback scheduling.
 */
internal val handlerLazy: Lazy<Handler> = lazy(LazyThreadSafetyMode.NONE, MainHandlerFactory)

/**
 * Creates and remember a [Painter] for a [Drawable].
 */
@Composable
fun rememberDrawablePainter(
    drawable: Drawable?,
): Painter = remember(drawable) {
    // Any drawable other than a ColorDrawable is mutated, so alpha and filter changes do not reach
    // other drawables that share its state.
    when (drawable) {
        null -> EmptyPainter
        is ColorDrawable -> ColorPainter(Color(drawable.color))
        else -> DrawablePainter(drawable.mutate())
    }
}
