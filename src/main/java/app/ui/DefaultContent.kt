/*
 * Wraps a content lambda and invokes it with changed flags 0, unless the low two bits of n equal 2
 * while the composer is skipping; for example, n = 2 skips and n = 0 draws.
 */
package app.ui

import androidx.compose.runtime.Composer

class DefaultContent(val content: Function2<Composer, Int, Unit>) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, n: Int) {
        if (n and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        content.invoke(composer, 0)
    }
}
