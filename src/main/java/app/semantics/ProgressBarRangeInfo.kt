/*
 * Immutable value for a progress indicator: the current value, its range and a step count.
 * Equality and hash cover all three fields, and construction rejects a NaN current.
 */
package app.semantics

class ProgressBarRangeInfo(
    val current: Float,
    val range: ClosedFloatingPointRange<Float>,
    val steps: Int,
) {
    init {
        // Because NaN != NaN, two instances each holding NaN would never compare equal.
        require(!current.isNaN()) { "current must not be NaN" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgressBarRangeInfo) return false

        if (current != other.current) return false
        if (range != other.range) return false
        return steps == other.steps
    }

    override fun hashCode(): Int {
        var r = current.hashCode()
        r = 31 * r + range.hashCode()
        r = 31 * r + steps
        return r
    }

    override fun toString(): String =
        "ProgressBarRangeInfo(" +
            "current=$current, " +
            "range=$range, " +
            "steps=$steps" +
            ")"

    companion object {
        /**
         * A zero value with an empty range 0f..0f and no steps.
         */
        val DEFAULT = ProgressBarRangeInfo(0f, 0f..0f, 0)
    }
}
