/*
 * Wraps the shared TextButtonContent2 from app.chat.ui in a Material 3 TextButton that calls
 * action on click.
 */
package app.chat.ui2

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
private fun TextButtonContent2(
    action: () -> Unit,
) {
    androidx.compose.material3.TextButton(
        onClick = action,
        content = { app.chat.ui.TextButtonContent2() },
    )
}
