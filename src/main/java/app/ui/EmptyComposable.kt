/*
 * Shared no-op composable for slots that need empty content.
 */
package app.ui

import androidx.compose.runtime.Composable

val EmptyComposable: @Composable () -> Unit = {
}
