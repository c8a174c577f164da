package app.chat.ui2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Lambda
import androidx.compose.runtime.Composer

/**
 * Draws an animated counter's value as semi-bold 13 sp text in the given color.
 */
class CounterText(private val color: Long) : Lambda<Unit>(4), Function4<AnimatedContentScope, Int, Composer?, Int, Unit> {
    override fun invoke(counter: AnimatedContentScope, target: Int, composer: Composer?, changed: Int) {
        // Only the target value is shown; the content scope argument is unused.
        val text = target.toString()
        val style = 13.sp
        Text(
            text,
            null,
            this.color,
            style,
            null,
            FontWeight.SemiBold,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            0x30C00,
            0,
            0x1FFD2,
        )
    }
}
