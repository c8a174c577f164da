/*
 * Keeps the arguments of one of four composables and calls that composable again when the composer
 * restarts its scope. Each constructor decides which field holds which argument: the first sets
 * variant 2, the second sets variant 0, and the third takes the variant from its caller. invoke
 * switches on variant, casts firstValue and secondValue back to their original types, and passes
 * the captured changed flags, with the low bit set, through updateChangedFlags.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.chat.ui.showCommentReactionPill
import app.chat.ui2.ReactionQuickPicker
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

/** Restart lambda shared by several composables; [variant] selects the one that is invoked again. */
class ComposableCallAdapter : Lambda<Unit>, Function2<Composer, Int, Unit> {
    @JvmField val variant: Int
    @JvmField val firstValue: Any
    @JvmField val firstInt: Int
    @JvmField val flag: Boolean
    @JvmField val secondValue: Any
    @JvmField val secondInt: Int

    /**
     * In this constructor firstInt holds the number and secondInt holds the changed flags, the
     * reverse of the other two constructors. That is why variant 2 reads secondInt.
     */
    constructor(text: String, number: Int, flag: Boolean, onClick: () -> Unit, changed: Int) : super(2) {
        variant = 2
        firstValue = text
        firstInt = number
        this.flag = flag
        secondValue = onClick
        secondInt = changed
    }

    constructor(label: String, value: String, flag: Boolean, changed: Int, defaults: Int) : super(2) {
        variant = 0
        firstValue = label
        secondValue = value
        this.flag = flag
        firstInt = changed
        secondInt = defaults
    }

    /**
     * Variant 1 leads to InAppUpdateBanner, and any value other than 0, 1 or 2 leads to
     * ReactionQuickPicker. With 0 or 2, invoke would cast the callback to String and throw.
     */
    constructor(flag: Boolean, callback: Function<*>, modifier: Modifier, changed: Int, defaults: Int, variant: Int) : super(2) {
        this.variant = variant
        this.flag = flag
        firstValue = callback
        secondValue = modifier
        firstInt = changed
        secondInt = defaults
    }

    /**
     * Each cast relies on the variant matching the constructor that was used. A mismatch shows up
     * only at restart, as a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changedFlags: Int) {
        when (variant) {
            0 -> {
                // The incoming changedFlags are ignored. Each branch rebuilds the flags from the
                // value captured at construction.
                val updated = updateChangedFlags(firstInt or 1)
                val value = secondValue as String
                ReadOnlyField(firstValue as String, value, flag, composer, updated, secondInt)
            }
            1 -> {
                val updated = updateChangedFlags(firstInt or 1)
                val onClick = firstValue as () -> Unit
                val modifier = secondValue as Modifier
                InAppUpdateBanner(flag, onClick, modifier, composer, updated, secondInt)
            }
            2 -> {
                val updated = updateChangedFlags(secondInt or 1)
                val onClick = secondValue as () -> Unit
                showCommentReactionPill(firstValue as String, firstInt, flag, onClick, composer, updated)
            }
            else -> {
                val updated = updateChangedFlags(firstInt or 1)
                val onSelect = firstValue as (Any?) -> Unit
                val modifier = secondValue as Modifier
                ReactionQuickPicker(flag, onSelect, modifier, composer, updated, secondInt)
            }
        }
    }
}
