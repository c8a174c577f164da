/*
 * Shows a text button with cached shared content. Its click runs a StateSetterAction3 on the given
 * boolean state, and that action is created once and remembered.
 */
package app.chat.ui2

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.chat.ui.StateSetterAction3

@Composable
internal fun TextButtonContent3(state: MutableState<Boolean>) {
    val onClick = remember { StateSetterAction3(state, 11) }
    TextButton(onClick = onClick, content = ComposeLambdaHolder.cachedLambda1)
}
