/*
 * Shows an animated counter's target value as 13 sp semibold text in the given colour; invoke
 * forwards the scope, value, composer and flags to the composable body.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Lambda
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class CounterText(private val color: Long) : Lambda<Unit>(4), Function4<AnimatedContentScope, Int, Composer?, Int, Unit> {
    override fun invoke(counter: AnimatedContentScope, target: Int, composer: Composer?, changed: Int) {
        // A function-type cast would check arity and see ComposableLambda as a Function2.
        (body as androidx.compose.runtime.internal.ComposableLambda).invoke(counter, target, composer!!, changed)
    }
    /**
     * The Long becomes a Color through toULong, so it must hold Color's packed value rather than a
     * plain ARGB integer.
     */
    private val body: @Composable AnimatedContentScope.(Int) -> Unit = { target ->
        val text = target.toString()
        val style = 13.sp
        Text(
            text,
            color = Color(this@CounterText.color.toULong()),
            fontSize = style,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
