/*
 * Renders a text button that runs the given click handler and shows a shared label lambda as its
 * content.
 */
package app.chat.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
private fun ButtonLabelContent(onClick: () -> Unit) {
    // The shared lambda is cast to the row-scoped composable type the content slot takes, so it
    // must have that shape.
    TextButton(onClick = onClick, content = @Suppress("UNCHECKED_CAST") (MessageComposables.lambdaFive as @Composable androidx.compose.foundation.layout.RowScope.() -> Unit))
}
