/*
 * Draws a text button whose content comes from LazyItemHost.buttonContent and whose click runs a
 * StateResetLambda over the given state.
 */
package app.chat.ui

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class ButtonContent(
    private val state: MutableState<Boolean>
) : (Composer, Int) -> Unit {

    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        // remember without keys builds the callback once for this composition slot.
        val onClick = remember { StateResetLambda(state, 14) }
        TextButton(
            onClick = onClick,
            content = LazyItemHost.buttonContent
        )
    }
}
