package app.util

/** Argument checks of the shared helpers. */
object Preconditions {
    /** A size, index or offset value must not be negative. */
    fun checkValue(value: Int) {
        // Zero passes; a negative value throws IllegalArgumentException naming the value.
        require(value >= 0) { "value must not be negative: $value" }
    }
}
