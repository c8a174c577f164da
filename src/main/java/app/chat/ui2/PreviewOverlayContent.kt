/*
 * Packs the arguments of either UploadProgressOverlay or MessageReplyPreview into one set of
 * untyped fields and replays them on invoke. Each constructor fixes kind and stores its parameters
 * in the shared slots. invoke picks the target by kind and casts the slots back to that target's
 * parameter types, so a constructor and its branch in invoke must assign and read the same slots.
 */
package app.chat.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

// Shared content lambda: kind 0 shows the upload progress overlay, kind 1 the reply preview
internal class PreviewOverlayContent : Function2<Composer?, Int, Unit> {


    /**
     * Only 0 selects the progress overlay; every other value falls through to the reply preview.
     */
    private val kind: Int

    /**
     * Holds progress (Float?) for kind 0 or senderName (String?) for kind 1; the middle and
     * trailing slots likewise hold the cancel and retry callbacks or the preview text and
     * thumbnail URL.
     */
    private val leadingValue: Any?

    private val firstFlag: Boolean

    private val middleValue: Any?

    private val trailingValue: Any?

    private val modifier: Modifier

    private val dimension: Dp

    private val secondFlag: Boolean

    private val changedFlags: Int

    private val defaultFlags: Int


    constructor(
        progress: Float?,
        isDone: Boolean,
        onCancel: () -> Unit,
        onRetry: () -> Unit,
        modifier: Modifier,
        size: Dp,
        enabled: Boolean,
        changed: Int,
        defaults: Int
    ) {
        kind = 0
        leadingValue = progress
        firstFlag = isDone
        middleValue = onCancel
        trailingValue = onRetry
        this.modifier = modifier
        dimension = size
        secondFlag = enabled
        changedFlags = changed
        defaultFlags = defaults
    }


    internal constructor(
        senderName: String?,
        previewText: String?,
        isOwn: Boolean,
        isDarkTheme: Boolean,
        width: Dp,
        thumbnailUrl: String?,
        modifier: Modifier,
        changed: Int,
        defaults: Int
    ) {
        this.kind = 1
        this.leadingValue = senderName
        this.middleValue = previewText
        this.firstFlag = isOwn
        this.secondFlag = isDarkTheme
        this.dimension = width
        this.trailingValue = thumbnailUrl
        this.modifier = modifier
        this.changedFlags = changed
        this.defaultFlags = defaults
    }


    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer?, changed: Int) {
        // The flags passed on come from the stored changedFlags with the lowest bit forced on, not
        // from the changed argument.
        val updatedFlags = updateChangedFlags(changedFlags or 1)
        when (kind) {
            0 -> UploadProgressOverlay(
                leadingValue as Float?,
                firstFlag,
                middleValue as () -> Unit,
                trailingValue as () -> Unit,
                modifier,
                dimension,
                secondFlag,
                composer,
                updatedFlags,
                defaultFlags
            )
            else -> MessageReplyPreview(
                leadingValue as String?,
                middleValue as String?,
                firstFlag,
                secondFlag,
                dimension,
                trailingValue as String?,
                modifier,
                composer,
                updatedFlags,
                defaultFlags
            )
        }
    }


}
