/*
 * Stores the arguments of one of two composable calls in shared untyped fields and replays that
 * call when the composer invokes it. The constructor used fixes type: 0 calls Thumb on a captured
 * SliderThumbs object, 1 calls InlineAttachmentCard. Each field means something different per
 * type, and invoke casts fields back by type, so they must have been filled by the matching
 * constructor.
 */
package app.ui.lambdas

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.chat.ui2.InlineAttachmentCard

class AttachmentLambda : (Composer, Int) -> Unit {
    /**
     * The SliderThumbs receiver for type 0, or the file name for type 1.
     */
    val param1: Any?
    val param2: Any?
    val param3: Long
    /**
     * enabled for type 0, isVideo for type 1.
     */
    val param4: Boolean
    /**
     * The SliderPalette for type 0, or the onClick callback for type 1.
     */
    val param5: Any?
    val param6: Modifier
    /**
     * The caller's change flags; invoke sets bit 0 on them.
     */
    val param7: Int
    /**
     * Default-argument mask, passed back unchanged.
     */
    val param8: Int
    // Selects which composable invoke() calls again
    val type: Int

    constructor(thumbs: SliderThumbs, interactionSource: MutableInteractionSource, modifier: Modifier, colors: SliderPalette, enabled: Boolean, thumbSize: Long, changed: Int, defaultFlags: Int) {
        type = 0
        param1 = thumbs
        param2 = interactionSource
        param6 = modifier
        param5 = colors
        param4 = enabled
        param3 = thumbSize
        param7 = changed
        param8 = defaultFlags
    }

    constructor(fileName: String, fileSize: Long?, duration: Long, isVideo: Boolean, onClick: () -> Unit, modifier: Modifier, changed: Int, defaultFlags: Int) {
        type = 1
        param1 = fileName
        param2 = fileSize
        param3 = duration
        param4 = isVideo
        param5 = onClick
        param6 = modifier
        param7 = changed
        param8 = defaultFlags
    }

    /**
     * p2 is ignored, so every replay uses only the stored flags.
     */
    override fun invoke(p1: Composer, p2: Int) {
        when (type) {
            // Thumb is called on the stored receiver, and bit 0 added to the change flags forces
            // it to run.
            0 -> (param1 as SliderThumbs).Thumb(param2 as MutableInteractionSource, param6, param5 as SliderPalette, param4, param3, p1, updateChangedFlags(param7 or 0x1), param8)
            else -> InlineAttachmentCard(param1 as String, param2 as Long?, param3, param4, param5 as () -> Unit, param6, p1, updateChangedFlags(param7 or 0x1), param8)
        }
    }
}
