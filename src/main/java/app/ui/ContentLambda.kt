/*
 * Wraps a composable block so that invoke simply runs it.
 */
package app.ui

import androidx.compose.runtime.Composable

private class ContentLambda(private val content: @Composable () -> Unit) {
    @Composable operator fun invoke() = content()
}
