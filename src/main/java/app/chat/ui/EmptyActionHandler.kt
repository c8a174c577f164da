/*
 * A shared no-op callback that ignores its int, string and boolean arguments.
 */
package app.chat.ui

object EmptyActionHandler : (Int, String, Boolean) -> Unit {
    override fun invoke(p1: Int, p2: String, p3: Boolean) {}
}
