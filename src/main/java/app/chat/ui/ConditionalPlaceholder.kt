/*
 * Shows a faded hint text, at 40% of the theme's onSurface alpha, only while condition is empty,
 * and always calls inner right after it.
 */
package app.chat.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class ConditionalPlaceholder(private val condition: String, private val text: String) {
    @Composable operator fun invoke(inner: @Composable () -> Unit) { if (condition.isEmpty()) Text(text = text, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f), fontSize = 16.sp); inner() }
}
