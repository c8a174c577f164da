/*
 * Reapplies light status-bar and navigation-bar icon appearance to a window when a disposable
 * effect ends. Both flags are read from their Ref holders at dispose time, so the latest values
 * written there are applied. Both mode values do the same thing, and a null window does nothing.
 */
package app.chat.ui2

import androidx.core.view.WindowInsetsControllerCompat
import androidx.compose.runtime.DisposableEffectResult
import android.view.View
import android.view.Window
import kotlin.jvm.internal.Ref

public class StatusBarStyler(
    public val window: Window?,
    public val view: View,
    public val isLightStatusBars: Ref.BooleanRef,
    public val isLightNavigationBars: Ref.BooleanRef,
    public val mode: Int
) : DisposableEffectResult {
    override fun dispose() {
        when (mode) {
            0 -> apply(window)
            else -> apply(window)
        }
    }

    private fun apply(window: Window?) {
        if (window == null) return

        // The compat controller selects its implementation by SDK level: 30 and up, 26 to 29, or
        // below 26.
        val icons = WindowInsetsControllerCompat(window, view)

        icons.isAppearanceLightStatusBars = isLightStatusBars.element
        icons.isAppearanceLightNavigationBars = isLightNavigationBars.element
    }
}
