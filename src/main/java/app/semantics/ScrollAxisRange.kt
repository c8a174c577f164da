/*
 * Scroll position and maximum read through providers, plus a reverse flag. The class defines no
 * equals or hashCode.
 */
package app.semantics

class ScrollAxisRange(
    val valueProvider: () -> Float,
    val maxValueProvider: () -> Float,
    val reverseScrolling: Boolean,
) {
    /**
     * Calls both providers each time, so it shows their current values.
     */
    override fun toString(): String =
        "ScrollAxisRange(" +
            "value=${valueProvider()}, " +
            "maxValue=${maxValueProvider()}, " +
            "reverseScrolling=$reverseScrolling" +
            ")"
}
