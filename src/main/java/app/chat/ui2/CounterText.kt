package app.chat.ui2

import animation.AnimatedContentScope
import app.ui.FontSizes
import app.ui.lambdas.TextKt
import app.ui.text.TextStyleDefaults
import kotlin.jvm.internal.Lambda
import runtime.Composer

/**
 * Draws an animated counter's value as semi-bold 13 sp text in the given color.
 */
class CounterText(private val color: Long) : Lambda<Unit>(4), Function4<AnimatedContentScope, Int, Composer?, Int, Unit> {
    override fun invoke(counter: AnimatedContentScope, target: Int, composer: Composer?, changed: Int) {
        // Only the target value is shown; the content scope argument is unused.
        val text = target.toString()
        val style = FontSizes.sp(13)
        TextKt.Text__4IGK_g(
            text,
            null,
            this.color,
            style,
            null,
            TextStyleDefaults.semiBold,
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
