package app.dispatch

import app.support.ArgumentChecks
import kotlin.jvm.internal.Lambda

/**
 * Edit callback holding [insertedText]. Every kind checks its argument, reads the
 * text and then fails with a [NullPointerException].
 */
class CharSequenceAction(
    @JvmField val insertedText: CharSequence,
    tag: Int,
    @JvmField val kind: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Both kinds run the same steps, so the kind only matters to code that reads the field.
     */
    override fun invoke(value: Any?): Any? =
        when (kind) {
            0 -> {
                ArgumentChecks.requireArgument(value)
                // The string is discarded; only the conversion runs before the throw.
                insertedText.toString()
                throw NullPointerException()
            }
            else -> {
                ArgumentChecks.requireArgument(value)
                insertedText.toString()
                throw NullPointerException()
            }
        }
}
