/*
 * Wraps an (Int, Rect) action as a one-argument function that casts its argument to Rect and adds
 * a page index derived from kind.
 */
package app.chat.ui2

import androidx.compose.ui.geometry.Rect
import kotlin.jvm.internal.Lambda

class PageIndexCallback(
    val action: (Int, Rect) -> Unit,
    val kind: Int
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val attachment = p1 as Rect
        // Kinds 0 and 2 give 0, kinds 1 and 3 give 1, and any other kind gives 2.
        val pageIndex = when (kind) {
            0 -> 0
            1 -> 1
            2 -> 0
            3 -> 1
            else -> 2
        }
        action.invoke(pageIndex, attachment)
        return Unit
    }
}
