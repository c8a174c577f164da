/*
 * Wraps an Android Drawable as a Compose Painter. Intrinsic size and an invalidation counter are
 * kept in Compose state. onDraw reads the counter, sizes the drawable to the draw area and draws
 * it on the native canvas. onRemembered attaches a PainterCallback, shows the drawable and starts
 * any animation, and onForgotten undoes these steps in reverse, so invalidations only reach the
 * painter while it is remembered.
 */
package app.painter

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

internal class DrawablePainter(val drawable: Drawable) : Painter(), RememberObserver {
    /**
     * Used as a counter, not as an alpha: PainterCallback increments it on every drawable
     * invalidation.
     */
    val alphaState = mutableStateOf(0)
    /**
     * A negative intrinsic width or height gives Size.Unspecified, so 24 by -1 is unspecified
     * while 24 by 24 is kept as is.
     */
    val sizeState =
        mutableStateOf(
            if (
                drawable.intrinsicWidth >= 0 &&
                drawable.intrinsicHeight >= 0) {
                Size(
                    drawable.intrinsicWidth.toFloat(),
                    drawable.intrinsicHeight.toFloat()
                )
            }
            else {
                Size.Unspecified
            }
        )
    /**
     * The callback is built on the first onRemembered, and that same instance is reused in later
     * remember cycles.
     */
    val callbackLazy = lazy { PainterCallback(this) } // SwitchLambda kind 0 (not in the build)


    init {
        if (
            drawable.intrinsicWidth >= 0 &&
            drawable.intrinsicHeight >= 0) {
            drawable.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
        }
    }

    override val intrinsicSize: Size
        get() = sizeState.value

    /**
     * Maps 0..1 to 0..255 with rounding and clamping, so 0.5 becomes 128 and 1.2 becomes 255.
     * Returning true means the drawable itself applied the alpha.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        drawable.alpha = (alpha * 255).roundToInt().coerceIn(
            0,
            255
        )

        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        return drawable.setLayoutDirection(
            when (layoutDirection) {
                LayoutDirection.Ltr -> View.LAYOUT_DIRECTION_LTR
                LayoutDirection.Rtl -> View.LAYOUT_DIRECTION_RTL
            }
        )
    }

    override fun DrawScope.onDraw() {
        val canvas =
            drawContext.canvas
        // Reading the state makes this draw run again when the drawable invalidates
        alphaState.value
        // The bounds follow the current draw size, replacing the intrinsic bounds set in init. For
        // example, 100.4 by 50.6 gives 100 by 51.
        drawable.setBounds(
            0,
            0,
            size.width.roundToInt(),
            size.height.roundToInt()
        )
        // The restore sits in finally, so a draw that throws still leaves the canvas save count
        // balanced.
        try {
            canvas.save()
            drawable.draw(canvas.nativeCanvas)
        }
        finally {
            canvas.restore()
        }
    }

    override fun onRemembered() {
        val callback = callbackLazy.value as Drawable.Callback

        drawable.callback = callback
        drawable.setVisible(true, true)

        (drawable as? Animatable)?.start()
    }

    override fun onAbandoned() {
        onForgotten()
    }

    override fun onForgotten() {
        (drawable as? Animatable)?.stop()
        drawable.setVisible(false, false)
        drawable.callback = null
    }
}
