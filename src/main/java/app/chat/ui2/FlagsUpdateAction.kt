/*
 * Restart lambda that calls one of two composables again with its stored key, flags and changed
 * value, choosing the target by mode.
 */
package app.chat.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class FlagsUpdateAction(
    private val changeKey: Any,
    private val flags: Long,
    private val changed: Int,
    private val mode: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Bit 0 is always set on the stored changed value, which is then passed through
        // updateChangedFlags.
        val updated = updateChangedFlags(changed or 1)
        // Mode 0 requires changeKey to be a GalleryMediaItemHolder and any other mode requires a
        // List; otherwise the cast throws.
        when (mode) {
            0 -> ChatComponentsKt.showCameraPreviewOverlayContent(
                changeKey as GalleryMediaItemHolder,
                flags,
                composer,
                updated,
            )
            else -> ReactionComposables.reactionMiniAvatarList(
                changeKey as List<*>,
                flags,
                composer,
                updated,
            )
        }
    }
}
