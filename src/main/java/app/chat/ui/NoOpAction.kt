/*
 * Provides ready-made function objects as singletons, so callers can pass a stable instance
 * instead of creating a new lambda; kind only tells instances apart.
 */
package app.chat.ui

// Shared callbacks that do nothing when invoked.
class NoOpAction(
    private val kind: Int) : (() -> Unit)
{
    override fun invoke() {
        // Every branch returns Unit, including else for kinds above 17 such as Action18, so kind
        // never changes the outcome.
        when (kind) {
            0 -> Unit
            1 -> Unit
            2 -> Unit
            3 -> Unit
            4 -> Unit
            5 -> Unit
            6 -> Unit
            7 -> Unit
            8 -> Unit
            9 -> Unit
            10 -> Unit
            11 -> Unit
            12 -> Unit
            13 -> Unit
            14 -> Unit
            15 -> Unit
            16 -> Unit
            17 -> Unit
            else -> Unit
        }
    }

    /**
     * Each value is created once and then reused. Each has a distinct kind from 0 to 18, and since
     * equals is not overridden, no two of them compare equal even though they behave alike.
     */
    companion object {
        val Action0 = NoOpAction(0)
        val Action1 = NoOpAction(1)
        val Action2 = NoOpAction(2)
        val Action3 = NoOpAction(3)
        val Action4 = NoOpAction(4)
        val Action5 = NoOpAction(5)
        val Action6 = NoOpAction(6)
        val Action7 = NoOpAction(7)
        val Action8 = NoOpAction(8)
        val Action9 = NoOpAction(9)
        val Action10 = NoOpAction(10)
        val Action11 = NoOpAction(11)
        val Action12 = NoOpAction(12)
        val Action13 = NoOpAction(13)
        val Action14 = NoOpAction(14)
        val Action15 = NoOpAction(15)
        val Action16 = NoOpAction(16)
        val Action17 = NoOpAction(17)
        val Action18 = NoOpAction(18)
    }
}
