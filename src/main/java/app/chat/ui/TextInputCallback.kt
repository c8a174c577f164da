package app.chat.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * One-argument callbacks sharing one class; [kind] selects which one runs:
 * 1: the gallery picker's media permission result (first = the "request already made" flag,
 * second = the counter whose change makes the picker re-read its permission grants).
 */
class TextInputCallback(
    private val first: Any?,
    private val second: Any?,
    private val kind: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        // Any other kind throws, so a wrong kind fails on its first call rather than doing
        // nothing.
        when (kind) {
            1 -> {
                // Once the system dialog has been shown, a further denial can only be undone in
                // the app's settings, so the picker offers that from now on.
                (first as MutableState<Boolean>).value = true
                // Incrementing instead of toggling gives every result a new value, so two results
                // in a row still cause two re-reads.
                val refreshKey = second as MutableIntState
                refreshKey.intValue = refreshKey.intValue + 1
            }
            else -> throw IllegalStateException("TextInputCallback kind $kind")
        }
    }
}
