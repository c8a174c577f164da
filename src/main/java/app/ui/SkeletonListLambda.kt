/*
 * Replays one of three composables that all take an Int, a Modifier and the flag pair when a
 * composition scope restarts. Variant 0 gives SkeletonList, 1 gives NumberBadge and any other
 * value gives VideoDurationPill.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.chat.ui2.VideoDurationPill
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class SkeletonListLambda(
    @JvmField val number: Int,
    @JvmField val modifier: Modifier,
    @JvmField val changed: Int,
    @JvmField val defaults: Int,
    @JvmField val variant: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * The incoming changedFlags are ignored. Every branch uses the captured changed value with its
     * low bit set.
     */
    override fun invoke(composer: Composer, changedFlags: Int) {
        when (variant) {
            0 -> {
                val updated = updateChangedFlags(changed or 1)
                SkeletonList(number, modifier, composer, updated, defaults)
            }
            1 -> {
                val updated = updateChangedFlags(changed or 1)
                NumberBadge(number, modifier, composer, updated, defaults)
            }
            else -> {
                val updated = updateChangedFlags(changed or 1)
                VideoDurationPill(number, modifier, composer, updated, defaults)
            }
        }
    }
}
