package app.chat.ui

/**
 * Binds an int to a callback, so invoking the object calls onSelect with that value; every kind
 * takes the same branch.
 */
class IntCallbackAction(
    private val value: Int,
    private val kind : Int,
    private val onSelect: (Int) -> Unit
) : (() -> Unit) {
    override fun invoke() {
        when (kind) {
            1 -> onSelect(value)
            0 -> onSelect(value)
            else -> onSelect(value)
        }
    }
}
