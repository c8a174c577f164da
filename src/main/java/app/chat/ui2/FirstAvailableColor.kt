/*
 * Picks one Rect from the first slot of three arrays: primary when preferred and not Rect.Zero,
 * else secondary when enabled and not Rect.Zero, else the default.
 */
package app.chat.ui2

import androidx.compose.ui.geometry.Rect

class FirstAvailableColor(
    private val primary: Array<Rect>,
    private val secondary: Array<Rect>,
    private val preferFirst: Boolean,
    private val useSecond: Boolean,
    private val defaults: Array<Rect>
) : () -> Rect {
    override fun invoke(): Rect {
        // Each array must hold at least one element, or indexing throws.
        val first = primary[0]
        val second = secondary[0]
        val fallback = Rect.Zero
        return if (!preferFirst || first == fallback) {
            if (useSecond && second != fallback) {
                second
            } else {
                defaults[0]
            }
        } else {
            first
        }
    }
}
