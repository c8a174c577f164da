/*
 * Keeps every argument of DranevioMenuPopupMotion and calls it again with them when its
 * composition scope restarts. Both branches of invoke make the identical call, so variant has no
 * effect on the outcome.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

/**
 * Recomposition restart lambda for DranevioMenuPopupMotion; every captured argument is replayed
 * unchanged on restart.
 */
class DranevioMenuPopupMotionLambda(
    @JvmField val visible: Boolean,
    @JvmField val onDismiss: () -> Unit,
    @JvmField val offsetX: Float,
    @JvmField val offsetY: Float,
    @JvmField val position: Int,
    @JvmField val content: (Composer, Int) -> Unit,
    @JvmField val changed: Int,
    @JvmField val defaults: Int,
    @JvmField val variant: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * The changedFlags passed in are not used. The call receives the captured changed value with
     * its low bit set, run through updateChangedFlags.
     */
    override fun invoke(composer: Composer, changedFlags: Int) {
        when (variant) {
            0 -> {
                val updated = updateChangedFlags(changed or 1)
                val popupPosition = position
                val popupContent = content
                DranevioMenuPopupMotion(visible, onDismiss, offsetX, offsetY, popupPosition, popupContent, composer, updated, defaults)
            }
            else -> {
                val updated = updateChangedFlags(changed or 1)
                val popupPosition = position
                val popupContent = content
                DranevioMenuPopupMotion(visible, onDismiss, offsetX, offsetY, popupPosition, popupContent, composer, updated, defaults)
            }
        }
    }
}
