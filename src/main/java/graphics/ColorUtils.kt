package graphics

import androidx.compose.ui.graphics.Color

/**
 * Colour helpers for Java code, which holds a Compose [Color] as its packed long value and cannot
 * call the value class's own (name-mangled) members.
 */
object ColorUtils {
    /** Stability flag the Compose compiler gives [Color] (0: stable). */
    const val stable: Int = 0

    /** Two packed colours are equal when their long values are. */
    @JvmStatic
    fun colorEquals(a: Long, b: Long): Boolean = Color(a.toULong()) == Color(b.toULong())

    /** The text [Color.toString] gives for a packed colour, e.g. "Color(1.0, 0.0, 0.0, 1.0, sRGB IEC61966-2.1)". */
    @JvmStatic
    fun colorToString(value: Long): String = Color(value.toULong()).toString()
}
