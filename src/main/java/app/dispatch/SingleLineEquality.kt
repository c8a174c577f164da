package app.dispatch

import app.runtime.MutationPolicy
import app.unit.DimensionEquality

/**
 * Shared implementation for several kinds. Kind 0 is the single-line codepoint
 * transformation, kind 1 compares [LayoutMeasureKey] values field by field and
 * every other kind compares [CodepointSpan] values. Two nulls count as equal.
 */
class SingleLineEquality(
    @JvmField val kind: Int,
) : EqualityCheck, MutationPolicy {

    /**
     * Kind 0 has no branch of its own and falls into the else branch, so it compares CodepointSpan
     * values as well.
     */
    override fun equivalent(a: Any?, b: Any?): Boolean =
        when (kind) {
            1 -> {
                val A = a as LayoutMeasureKey?
                val B = b as LayoutMeasureKey?
                if (A != null && B != null) {
                    // Constraints go through DimensionEquality; every other field uses ==.
                    A.density == B.density &&
                        A.fontScale == B.fontScale &&
                        A.direction == B.direction &&
                        A.fontResolver == B.fontResolver &&
                        DimensionEquality.equal(A.constraints, B.constraints)
                } else A == null == (B == null)
            }
            else -> {
                // State is compared by reference, so two spans with equal but distinct states are
                // not equivalent.
                val A = a as CodepointSpan?
                val B = b as CodepointSpan?
                if (A != null && B != null) A.state === B.state && A.style == B.style && A.singleLine == B.singleLine && A.softWrap == B.softWrap
                else A == null == (B == null)
            }
        }

    override fun toString(): String =
        when (kind) {
            0 -> "SingleLineCodepointTransformation"
            else -> super.toString()
        }

    companion object {
        /**
         * Shared kind 0 instance that all callers can reuse.
         */
        @JvmField val INSTANCE = SingleLineEquality(0)
    }
}
