/*
 * Wraps one fixed, possibly null Float as a function that returns it on every call.
 */
package app.ui

class FloatSupplier(
    val value: Float?,
) : () -> Float? {
    override fun invoke(): Float? = value
}
