package app.chat.ui2

import android.net.Uri
import kotlin.jvm.internal.Lambda

// Shared implementation of several two-argument lambdas, selected by kind.
class ThumbnailKeyFunction(arity: Int, val kind: Int) : Lambda<Any>(arity), Function2<Any?, Any?, Any> {
    /**
     * Each kind still casts its arguments, so a wrong argument type throws ClassCastException even
     * when the value is unused.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
            0 -> {
                (p1 as Number).toInt()
                val uri = p2 as Uri
                return uri.toString()
            }
            // Accepts an index and a float and returns Unit.
            1 -> {
                (p1 as Number).toInt()
                (p2 as Number).toFloat()
                return Unit
            }
            else -> {
                // The string argument is checked by cast but not used in the key.
                val index = (p1 as Number).toInt()
                p2 as String
                return "thumb-$index"
            }
        }
    }

    companion object {
        /** Key from a uri: its string form. */
        @JvmField
        val UriKey = ThumbnailKeyFunction(2, 0)

        /** Callback taking an index and a float that does nothing. */
        @JvmField
        val NoOpFloatCallback = ThumbnailKeyFunction(2, 1)

        /** Key from an index: "thumb-" followed by the index. */
        @JvmField
        val ThumbKey = ThumbnailKeyFunction(2, 2)
    }
}
