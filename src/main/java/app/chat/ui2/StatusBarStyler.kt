package app.chat.ui2

import android.os.Build
import android.view.View
import android.view.Window
import kotlin.jvm.internal.Ref

public class StatusBarStyler(
    public val window: Window?,
    public val view: View,
    public val isLightStatusBars: Ref.BooleanRef,
    public val isLightNavigationBars: Ref.BooleanRef,
    public val mode: Int
) : J0.N_2 {
    /**
     * Every mode applies the same styling.
     */
    override fun a() {
        when (mode) {
            0 -> apply(window)
            else -> apply(window)
        }
    }

    private fun apply(window: Window?) {
        // A null window leaves the bars unchanged.
        if (window == null) return

        val insetsController = l.d_2(view)
        // Selects the controller by SDK level: 30 and up, 26 to 29, or below 26.
        val icons: R7.a_2 = when {
            Build.VERSION.SDK_INT >= 30 -> o2.v0_2(window.insetsController, insetsController).apply { i = window }
            Build.VERSION.SDK_INT >= 26 -> o2.u0_2(window, insetsController)
            else -> o2.t0_2(window, insetsController)
        }

        icons.C0(isLightStatusBars.element)
        icons.B0(isLightNavigationBars.element)
    }
}
