/*
 * Restarts the settings bottom navigation on recomposition. It calls showSettingsBottomNav again
 * with the captured onClick, both colors and the modifier. The incoming i is not used.
 */
package app.chat.ui

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class ComposableCallLambda(
    private val onClick: Function0<Unit>,
    private val color: Long,
    private val containerColor: Long,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaultFlags: Int
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, i: Int) {
        // Bit 1 is ORed into the captured changed flags before updateChangedFlags, while
        // defaultFlags pass through unchanged.
        val i0: Int = updateChangedFlags(changed or 1)
        SettingsScreenKt.showSettingsBottomNav(
            onClick,
            color,
            containerColor,
            modifier,
            composer,
            i0,
            defaultFlags
        )
    }
}
