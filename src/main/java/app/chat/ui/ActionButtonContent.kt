/*
 * Renders a text button whose label comes from MessageComposables.lambdaTwo and whose click runs a
 * StateSetterAction3 built over the visibility state and the value 2.
 */
package app.chat.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class ActionButtonContent(private val visibleState: MutableState<Boolean>) {

    @Composable
    operator fun invoke() {
        // Created once on first composition and reused after that.
        val onClick = remember { StateSetterAction3(visibleState, 2) }
        TextButton(
            onClick = onClick,
            content = MessageComposables.lambdaTwo,
        )
    }
}
