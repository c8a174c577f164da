/*
 * Shared zero-argument lambdas picked by an integer kind. Most return Unit, while a few return
 * false, a new view state or 1f. The companion holds one ready instance for each kind from 0 to
 * 22.
 */
package app.chat.ui2

import androidx.compose.runtime.mutableStateOf
import kotlin.jvm.internal.Lambda

internal class NoopLambda(
    arity: Int,
    private val kind: Int,
) : Lambda<Any>(arity), () -> Any {
    /**
     * Branch order matters: kinds 6 and 7 also lie inside 0..21, so they must be matched first.
     * Kind 22, and any other value outside 0..21 including negatives, returns 1f.
     */
    override fun invoke(): Any = when (kind) {
        6 -> false
        // Each call builds a fresh MutableState holding ViewState(7, null, null), so callers never
        // share one state.
        7 -> mutableStateOf(ViewState(7, null, null))
        in 0..21 -> Unit
        else -> 1f
    }

    companion object {
        @JvmField val Noop0 = NoopLambda(0, 0)
        @JvmField val Noop1 = NoopLambda(0, 1)
        @JvmField val Noop2 = NoopLambda(0, 2)
        @JvmField val Noop3 = NoopLambda(0, 3)
        @JvmField val Noop4 = NoopLambda(0, 4)
        @JvmField val Noop5 = NoopLambda(0, 5)
        @JvmField val ReturnsFalse = NoopLambda(0, 6)
        @JvmField val ViewStateFactory = NoopLambda(0, 7)
        @JvmField val Noop8 = NoopLambda(0, 8)
        @JvmField val Noop9 = NoopLambda(0, 9)
        @JvmField val Noop10 = NoopLambda(0, 10)
        @JvmField val Noop11 = NoopLambda(0, 11)
        @JvmField val Noop12 = NoopLambda(0, 12)
        @JvmField val Noop13 = NoopLambda(0, 13)
        @JvmField val Noop14 = NoopLambda(0, 14)
        @JvmField val Noop15 = NoopLambda(0, 15)
        @JvmField val Noop16 = NoopLambda(0, 16)
        @JvmField val Noop17 = NoopLambda(0, 17)
        @JvmField val Noop18 = NoopLambda(0, 18)
        @JvmField val Noop19 = NoopLambda(0, 19)
        @JvmField val Noop20 = NoopLambda(0, 20)
        @JvmField val Noop21 = NoopLambda(0, 21)
        @JvmField val ReturnsOne = NoopLambda(0, 22)
    }
}
