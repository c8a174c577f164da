/*
 * A shared no-argument function object that returns null on every call.
 */
package ui.viewmodel

object NullInitializer : () -> Any? {
    override fun invoke(): Nothing? = null
}
