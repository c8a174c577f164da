/*
 * Guards the two surrounding-deletion lengths before it acts on a selection argument, and both
 * kinds check that argument first. Kind 0 tests the valid case first, while the other kind rejects
 * negative lengths first and then branches on which length is positive. Every branch ends by
 * throwing.
 */
package app.dispatch

import app.support.ArgumentChecks
import kotlin.jvm.internal.Lambda

/**
 * Validates that both cursor lengths are non-negative and throws
 * [IllegalArgumentException] otherwise. Valid lengths end in a
 * [NullPointerException] for both kinds.
 */
class DeleteSurroundingCheck(
    @JvmField val beforeCursor: Int,
    @JvmField val afterCursor: Int,
    @JvmField val kind: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(selection: Any?): Any? =
        when (kind) {
            0 -> {
                ArgumentChecks.requireArgument(selection)
                // Zero lengths count as valid, so a call with 0 and 0 takes the first throw.
                if (beforeCursor >= 0 && afterCursor >= 0) {
                    throw NullPointerException()
                }
                // Example: lengths -1 and 2 produce a message ending in "were -1 and 2
                // respectively."
                throw IllegalArgumentException(
                    "Expected lengthBeforeCursor and lengthAfterCursor to be non-negative, " +
                        "were $beforeCursor and $afterCursor respectively.",
                )
            }
            else -> {
                ArgumentChecks.requireArgument(selection)
                if (beforeCursor < 0 || afterCursor < 0) {
                    throw IllegalArgumentException(
                        "Expected lengthBeforeCursor and lengthAfterCursor to be non-negative, " +
                            "were $beforeCursor and $afterCursor respectively.",
                    )
                }
                // The before-cursor length is tested ahead of the after-cursor length, and two
                // zero lengths reach the last throw.
                if (beforeCursor > 0) {
                    throw NullPointerException()
                }
                if (afterCursor > 0) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
        }
}
