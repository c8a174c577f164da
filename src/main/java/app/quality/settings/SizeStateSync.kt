/*
 * Runs as a side effect, copying a packed size and a height into two shared states and writing
 * each only when it differs.
 */
package app.quality.settings

import androidx.compose.runtime.MutableState
import ui.unit.DurationUtils

/**
 * Sets [sizeState] and [heightState] to [packedSize] and [heightDp], only when
 * they have changed.
 */
class SizeStateSync(
    val packedSize: Long,
    val heightDp: Float,
    val sizeState: MutableState<Any?>,
    val heightState: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        // sizeState must already hold a DurationUtils, or this cast throws.
        val targetWidth = (sizeState.value as DurationUtils).packedValue
        val packed = packedSize
        if (!DurationUtils.areEqual(targetWidth, packed)) {
            sizeState.value = DurationUtils(packed)
        }
        if ((heightState.value as Number).toFloat() != heightDp) {
            heightState.value = heightDp
        }
    }
}
