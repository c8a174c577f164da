/*
 * Wraps a TextButton around the shared row content held in MessageComposables.lambdaFour and calls
 * onClick when pressed.
 */
package app.chat.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun TextButtonLambda(onClick: () -> Unit) {
    TextButton(onClick, content = @Suppress("UNCHECKED_CAST") (MessageComposables.lambdaFour as @Composable androidx.compose.foundation.layout.RowScope.() -> Unit))
}
